/*
 * Finds the account-center screen's views by id and stores each one in a field of the given
 * AccountCenterActivity, then sets those fields back to null on unbind. The one-argument
 * constructor hands off to the two-argument one, using the window's decor view as the root to
 * search. Once unbind has run, calling it again throws, because the target has already been
 * released.
 */
package com.norvomex.main.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;
import com.norvomex.main.activity.login.view.TitleUI;

public class AccountCenterActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null after that marks the binding as cleared and makes any further
   * unbind throw.
   */
  private AccountCenterActivity target;

  public AccountCenterActivity_ViewBinding(AccountCenterActivity target) {
    // The whole window content is the search root, so the activity's layout must already be set
    // when this constructor runs, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public AccountCenterActivity_ViewBinding(AccountCenterActivity target, View source) {
    this.target = target;

    // Each findRequired lookup throws, naming the quoted field, when the id is missing under
    // source; the AsType variants also throw when the found view is not of the given class.
    target.titleUi = Utils.findRequiredViewAsType(source, R.id.titleUi, "field 'titleUi'", TitleUI.class);
    target.banbanNumber = Utils.findRequiredViewAsType(source, R.id.banbanNumber, "field 'banbanNumber'", TextView.class);
    // Plain findRequiredView does no cast, so it is used for fields declared only as View.
    target.copyBanBanNumber = Utils.findRequiredView(source, R.id.copyBanBanNumber, "field 'copyBanBanNumber'");
    target.bindPhoneButton = Utils.findRequiredViewAsType(source, R.id.bindPhoneButton, "field 'bindPhoneButton'", ImageView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", TextView.class);
    target.wechatBindButton = Utils.findRequiredViewAsType(source, R.id.wechatBindButton, "field 'wechatBindButton'", ImageView.class);
    target.wechatUnionid = Utils.findRequiredViewAsType(source, R.id.wechatUnionid, "field 'wechatUnionid'", TextView.class);
    // The two layout containers are bound as bare Views; the logo, text and button views that go
    // with them are bound separately below.
    target.xiaomiLayout = Utils.findRequiredView(source, R.id.xiaomiLayout, "field 'xiaomiLayout'");
    target.huaweiLayout = Utils.findRequiredView(source, R.id.huaweiLayout, "field 'huaweiLayout'");
    target.xiaomiUnionid = Utils.findRequiredViewAsType(source, R.id.xiaomiUnionid, "field 'xiaomiUnionid'", TextView.class);
    target.xiaomiBindButton = Utils.findRequiredViewAsType(source, R.id.xiaomiBindButton, "field 'xiaomiBindButton'", ImageView.class);
    target.iv_huawei_logo = Utils.findRequiredViewAsType(source, R.id.iv_huawei_logo, "field 'iv_huawei_logo'", ImageView.class);
    target.huaweiUnionid = Utils.findRequiredViewAsType(source, R.id.huaweiUnionid, "field 'huaweiUnionid'", TextView.class);
    target.tv_huawei_title = Utils.findRequiredViewAsType(source, R.id.tv_huawei_title, "field 'tv_huawei_title'", TextView.class);
    target.huaweiBindButton = Utils.findRequiredViewAsType(source, R.id.huaweiBindButton, "field 'huaweiBindButton'", ImageView.class);
    target.logoutButton = Utils.findRequiredView(source, R.id.logoutButton, "field 'logoutButton'");
  }

  @Override
  public void unbind() {
    AccountCenterActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields on an activity this
    // binding no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeat call hits the guard
    // above.
    this.target = null;

    // Clearing each field releases the activity's references to the views once the binding is
    // finished.
    target.titleUi = null;
    target.banbanNumber = null;
    target.copyBanBanNumber = null;
    target.bindPhoneButton = null;
    target.phoneNumber = null;
    target.wechatBindButton = null;
    target.wechatUnionid = null;
    target.xiaomiLayout = null;
    target.huaweiLayout = null;
    target.xiaomiUnionid = null;
    target.xiaomiBindButton = null;
    target.iv_huawei_logo = null;
    target.huaweiUnionid = null;
    target.tv_huawei_title = null;
    target.huaweiBindButton = null;
    target.logoutButton = null;
  }
}
