/*
 * Callback contract for an update check: an error code with a message, or a result.
 */
package com.norvomex.main.service.update;

import com.norvomex.main.service.update.model.UpdateModel;

public interface CheckUpdateInterface {

    void onError(int rc, String msg);

    //返回(null)表示不需要更新，返回(对象)表示需要更新
    void onSuccess(UpdateModel updateModel);
}
