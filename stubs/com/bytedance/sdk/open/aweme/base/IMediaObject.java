/* Stand-in for the Douyin open SDK: the common type of what MediaContent carries. */
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
}
