/*
 * Connects a KnowActivity to its quiz layout. The constructor finds each view by id in the source
 * view and writes it into the activity's matching field. Every answer option, correct-answer row
 * and the back row also gets a debouncing click listener that passes the tapped view to the
 * activity's single onClick(View), where the id decides the outcome. Each clickable view is also
 * saved in a private field of this binding, so unbind can detach its listener after the activity's
 * fields are nulled. unbind may run once; a second call throws.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class KnowActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as cleared.
   */
  private KnowActivity target;

  /**
   * The back row is clickable but has no activity field, so this reference is the only handle
   * unbind has on it.
   */
  private View viewTitleLlBack;

  /**
   * Each field below stands for one clickable view and is kept so its listener can be removed even
   * after the activity's own field is null.
   */
  private View viewKnowTvQ11;

  private View viewKnowTvQ12;

  private View viewKnowLlQ13;

  private View viewKnowTvQ21;

  private View viewKnowTvQ22;

  private View viewKnowLlQ23;

  private View viewKnowTvQ31;

  private View viewKnowLlQ32;

  private View viewKnowTvQ33;

  private View viewKnowLlQ41;

  private View viewKnowTvQ42;

  private View viewKnowTvQ43;

  private View viewKnowTvQ51;

  private View viewKnowTvQ52;

  private View viewKnowLlQ53;

  @UiThread
  public KnowActivity_ViewBinding(KnowActivity target) {
    // Searches the whole window from the decor view. The activity must have called setContentView
    // first, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KnowActivity_ViewBinding(final KnowActivity target, View source) {
    this.target = target;

    View view;
    // Views that are only displayed, such as the title and the mark images, are found and typed in
    // one step and get no listener.
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    // A view that is both a field and a click source is found once untyped, then cast. The
    // description names both uses, so a missing or wrongly typed view is reported with its field
    // and its method.
    view = Utils.findRequiredView(source, R.id.know_tv_q11, "field 'knowTvQ11' and method 'onClick'");
    target.knowTvQ11 = Utils.castView(view, R.id.know_tv_q11, "field 'knowTvQ11'", TextView.class);
    viewKnowTvQ11 = view;
    // ButterKnife's debouncing listener drops a tap that follows another before the main thread
    // has reset its shared flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the tapped view on, so the activity's switch on getId can tell the options apart.
        // All sixteen listeners here forward the same way.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.know_tv_q12, "field 'knowTvQ12' and method 'onClick'");
    target.knowTvQ12 = Utils.castView(view, R.id.know_tv_q12, "field 'knowTvQ12'", TextView.class);
    viewKnowTvQ12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Mark image for the first question. The activity only makes it visible, so it needs no
    // listener.
    target.knowIvQ13 = Utils.findRequiredViewAsType(source, R.id.know_iv_q13, "field 'knowIvQ13'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.know_ll_q13, "field 'knowLlQ13' and method 'onClick'");
    target.knowLlQ13 = Utils.castView(view, R.id.know_ll_q13, "field 'knowLlQ13'", LinearLayout.class);
    viewKnowLlQ13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.know_tv_q21, "field 'knowTvQ21' and method 'onClick'");
    target.knowTvQ21 = Utils.castView(view, R.id.know_tv_q21, "field 'knowTvQ21'", TextView.class);
    viewKnowTvQ21 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.know_tv_q22, "field 'knowTvQ22' and method 'onClick'");
    target.knowTvQ22 = Utils.castView(view, R.id.know_tv_q22, "field 'knowTvQ22'", TextView.class);
    viewKnowTvQ22 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.knowIvQ23 = Utils.findRequiredViewAsType(source, R.id.know_iv_q23, "field 'knowIvQ23'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.know_ll_q23, "field 'knowLlQ23' and method 'onClick'");
    target.knowLlQ23 = Utils.castView(view, R.id.know_ll_q23, "field 'knowLlQ23'", LinearLayout.class);
    viewKnowLlQ23 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.know_tv_q31, "field 'knowTvQ31' and method 'onClick'");
    target.knowTvQ31 = Utils.castView(view, R.id.know_tv_q31, "field 'knowTvQ31'", TextView.class);
    viewKnowTvQ31 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // In question three the correct row is q32 and the wrong options are q31 and q33, so the
    // lookup order here differs from the first two questions.
    target.knowIvQ32 = Utils.findRequiredViewAsType(source, R.id.know_iv_q32, "field 'knowIvQ32'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.know_ll_q32, "field 'knowLlQ32' and method 'onClick'");
    target.knowLlQ32 = Utils.castView(view, R.id.know_ll_q32, "field 'knowLlQ32'", LinearLayout.class);
    viewKnowLlQ32 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.know_tv_q33, "field 'knowTvQ33' and method 'onClick'");
    target.knowTvQ33 = Utils.castView(view, R.id.know_tv_q33, "field 'knowTvQ33'", TextView.class);
    viewKnowTvQ33 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // In question four the correct row is q41, with q42 and q43 as the wrong options.
    target.knowIvQ41 = Utils.findRequiredViewAsType(source, R.id.know_iv_q41, "field 'knowIvQ41'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.know_ll_q41, "field 'knowLlQ41' and method 'onClick'");
    target.knowLlQ41 = Utils.castView(view, R.id.know_ll_q41, "field 'knowLlQ41'", LinearLayout.class);
    viewKnowLlQ41 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.know_tv_q42, "field 'knowTvQ42' and method 'onClick'");
    target.knowTvQ42 = Utils.castView(view, R.id.know_tv_q42, "field 'knowTvQ42'", TextView.class);
    viewKnowTvQ42 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.know_tv_q43, "field 'knowTvQ43' and method 'onClick'");
    target.knowTvQ43 = Utils.castView(view, R.id.know_tv_q43, "field 'knowTvQ43'", TextView.class);
    viewKnowTvQ43 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.know_tv_q51, "field 'knowTvQ51' and method 'onClick'");
    target.knowTvQ51 = Utils.castView(view, R.id.know_tv_q51, "field 'knowTvQ51'", TextView.class);
    viewKnowTvQ51 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.know_tv_q52, "field 'knowTvQ52' and method 'onClick'");
    target.knowTvQ52 = Utils.castView(view, R.id.know_tv_q52, "field 'knowTvQ52'", TextView.class);
    viewKnowTvQ52 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.knowIvQ53 = Utils.findRequiredViewAsType(source, R.id.know_iv_q53, "field 'knowIvQ53'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.know_ll_q53, "field 'knowLlQ53' and method 'onClick'");
    target.knowLlQ53 = Utils.castView(view, R.id.know_ll_q53, "field 'knowLlQ53'", LinearLayout.class);
    viewKnowLlQ53 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Looked up last and left untyped, since only its click is needed. It forwards to the same
    // onClick, whose back case calls finish.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KnowActivity target = this.target;
    // Throws on a repeat call before touching anything, so nothing is cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped first, so the binding no longer points at it even if a
    // later line throws.
    this.target = null;

    // Nulling the activity's fields releases its hold on the view tree; the listeners are cleared
    // separately below.
    target.titleTvName = null;
    target.knowTvQ11 = null;
    target.knowTvQ12 = null;
    target.knowIvQ13 = null;
    target.knowLlQ13 = null;
    target.knowTvQ21 = null;
    target.knowTvQ22 = null;
    target.knowIvQ23 = null;
    target.knowLlQ23 = null;
    target.knowTvQ31 = null;
    target.knowIvQ32 = null;
    target.knowLlQ32 = null;
    target.knowTvQ33 = null;
    target.knowIvQ41 = null;
    target.knowLlQ41 = null;
    target.knowTvQ42 = null;
    target.knowTvQ43 = null;
    target.knowTvQ51 = null;
    target.knowTvQ52 = null;
    target.knowIvQ53 = null;
    target.knowLlQ53 = null;

    // Listeners are removed through the binding's saved references, because the activity's fields
    // were just set to null. Clearing them stops each view from keeping the activity reachable
    // through its anonymous listener.
    viewKnowTvQ11.setOnClickListener(null);
    viewKnowTvQ11 = null;
    viewKnowTvQ12.setOnClickListener(null);
    viewKnowTvQ12 = null;
    viewKnowLlQ13.setOnClickListener(null);
    viewKnowLlQ13 = null;
    viewKnowTvQ21.setOnClickListener(null);
    viewKnowTvQ21 = null;
    viewKnowTvQ22.setOnClickListener(null);
    viewKnowTvQ22 = null;
    viewKnowLlQ23.setOnClickListener(null);
    viewKnowLlQ23 = null;
    viewKnowTvQ31.setOnClickListener(null);
    viewKnowTvQ31 = null;
    viewKnowLlQ32.setOnClickListener(null);
    viewKnowLlQ32 = null;
    viewKnowTvQ33.setOnClickListener(null);
    viewKnowTvQ33 = null;
    viewKnowLlQ41.setOnClickListener(null);
    viewKnowLlQ41 = null;
    viewKnowTvQ42.setOnClickListener(null);
    viewKnowTvQ42 = null;
    viewKnowTvQ43.setOnClickListener(null);
    viewKnowTvQ43 = null;
    viewKnowTvQ51.setOnClickListener(null);
    viewKnowTvQ51 = null;
    viewKnowTvQ52.setOnClickListener(null);
    viewKnowTvQ52 = null;
    viewKnowLlQ53.setOnClickListener(null);
    viewKnowLlQ53 = null;
    // The back row is detached last, matching its last place in the constructor.
    viewTitleLlBack.setOnClickListener(null);
    viewTitleLlBack = null;
  }
}
