/*
 * Binds views from a MapActivity layout to that activity's fields and clears them again, in the
 * form of a ButterKnife Unbinder. The constructor looks up each view by id in the given source
 * view and assigns it to the matching target field. unbind nulls those same fields and drops the
 * target reference.
 */
package org.drarolin.nps;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.drarolin.nps.Widgets.NQTextView;

public class MapActivity_ViewBinding<T extends MapActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses it to spot a second unbind.
   */
  protected T target;

  public MapActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not of the given class; the
    // quoted string names the field in that error.
    target.ButtonsLayout = Utils.findRequiredViewAsType(source, R.id.ButtonsLayout, "field 'ButtonsLayout'", RelativeLayout.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.addBtn, "field 'addBtn'", ImageView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", NQTextView.class);
    target.txtInternet = Utils.findRequiredViewAsType(source, R.id.txtInternet, "field 'txtInternet'", NQTextView.class);
    target.txtAccuracy = Utils.findRequiredViewAsType(source, R.id.txtAccuracy, "field 'txtAccuracy'", NQTextView.class);
    target.gpsLayput = Utils.findRequiredViewAsType(source, R.id.gpsLayput, "field 'gpsLayput'", RelativeLayout.class);
    target.networkLayput = Utils.findRequiredViewAsType(source, R.id.networkLayput, "field 'networkLayput'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ButtonsLayout = null;
    target.addBtn = null;
    target.txtAddress = null;
    target.txtInternet = null;
    target.txtAccuracy = null;
    target.gpsLayput = null;
    target.networkLayput = null;

    this.target = null;
  }
}
