/*
 * Binds the two entry buttons and the logo image of an IssueActivity on construction and clears
 * them on unbind. Each lookup throws if its id is missing from the source view or holds another
 * view type. unbind throws IllegalStateException when the bindings were already cleared.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class IssueActivity_ViewBinding<T extends IssueActivity> implements Unbinder {
  protected T target;

  @UiThread
  public IssueActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnIssueJoinMeeting = Utils.findRequiredViewAsType(source, R.id.btn_issue_join_meeting, "field 'btnIssueJoinMeeting'", Button.class);
    target.btnIssueLogin = Utils.findRequiredViewAsType(source, R.id.btn_issue_login, "field 'btnIssueLogin'", Button.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnIssueJoinMeeting = null;
    target.btnIssueLogin = null;
    target.ivLogo = null;

    // Dropping the target here lets the null check above detect a repeated unbind.
    this.target = null;
  }
}
