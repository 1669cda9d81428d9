package org.drarolin.nps;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.drarolin.nps.Widgets.NQTextView;

public class MapActivity_ViewBinding<T extends MapActivity> implements Unbinder {
  protected T target;

  public MapActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ButtonsLayout = Utils.a(source, R.id.ButtonsLayout, "field 'ButtonsLayout'", RelativeLayout.class);
    target.addBtn = Utils.a(source, R.id.addBtn, "field 'addBtn'", ImageView.class);
    target.txtAddress = Utils.a(source, R.id.txtAddress, "field 'txtAddress'", NQTextView.class);
    target.txtInternet = Utils.a(source, R.id.txtInternet, "field 'txtInternet'", NQTextView.class);
    target.txtAccuracy = Utils.a(source, R.id.txtAccuracy, "field 'txtAccuracy'", NQTextView.class);
    target.gpsLayput = Utils.a(source, R.id.gpsLayput, "field 'gpsLayput'", RelativeLayout.class);
    target.networkLayput = Utils.a(source, R.id.networkLayput, "field 'networkLayput'", RelativeLayout.class);
  }
}
