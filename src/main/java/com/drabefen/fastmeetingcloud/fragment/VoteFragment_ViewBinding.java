/*
 * Connects VoteFragment's nine view fields to views in a layout by id. The constructor looks each
 * id up in the source view, requiring it to be present and of the field's type, and assigns the
 * result to the target fragment. unbind sets all nine fields back to null and drops the target.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class VoteFragment_ViewBinding<T extends VoteFragment> implements Unbinder {
  protected T target;

  @UiThread
  public VoteFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
    target.voteScrollView = Utils.findRequiredViewAsType(source, R.id.sv_vote, "field 'voteScrollView'", ScrollView.class);
    target.obstacleLandscapeImageView = Utils.findRequiredViewAsType(source, R.id.obstacle_landscape_image_view, "field 'obstacleLandscapeImageView'", ImageView.class);
    target.obstaclePortraitImageView = Utils.findRequiredViewAsType(source, R.id.obstacle_portrait_image_view, "field 'obstaclePortraitImageView'", ImageView.class);
    target.sendResultButton = Utils.findRequiredViewAsType(source, R.id.btn_sent_result, "field 'sendResultButton'", Button.class);
    target.giveUpButton = Utils.findRequiredViewAsType(source, R.id.btn_give_up, "field 'giveUpButton'", Button.class);
    target.overButton = Utils.findRequiredViewAsType(source, R.id.btn_over, "field 'overButton'", Button.class);
    target.voteInfoView = Utils.findRequiredViewAsType(source, R.id.ll_vote_info, "field 'voteInfoView'", LinearLayout.class);
    target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.rl_vote, "field 'backgroundLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTextView = null;
    target.voteScrollView = null;
    target.obstacleLandscapeImageView = null;
    target.obstaclePortraitImageView = null;
    target.sendResultButton = null;
    target.giveUpButton = null;
    target.overButton = null;
    target.voteInfoView = null;
    target.backgroundLayout = null;

    this.target = null;
  }
}
