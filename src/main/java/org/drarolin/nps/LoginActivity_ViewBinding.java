/*
 * Binds LoginActivity's code field, login button, form layout and type spinner from the source
 * view by id, each required and checked against its widget class. unbind clears those four fields
 * and the target reference; calling it a second time throws IllegalStateException.
 */
package org.drarolin.nps;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.drarolin.nps.Widgets.NQButton;
import org.drarolin.nps.Widgets.NQEditText;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", NQEditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", NQButton.class);
    target.loginForm = Utils.findRequiredViewAsType(source, R.id.loginForm, "field 'loginForm'", RelativeLayout.class);
    target.typeSpinner = Utils.findRequiredViewAsType(source, R.id.typeSpinner, "field 'typeSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks an instance that has already been unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCode = null;
    target.btnLogin = null;
    target.loginForm = null;
    target.typeSpinner = null;

    this.target = null;
  }
}
