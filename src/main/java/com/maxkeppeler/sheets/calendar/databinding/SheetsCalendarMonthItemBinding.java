/*
 * Binds a single entry of the month list and exposes its month content view. inflate passes the
 * view to bind. bind requires a child with ID month and a ConstraintLayout root, and throws a
 * NullPointerException naming the ID when the child is absent.
 */
package com.maxkeppeler.sheets.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.maxkeppeler.sheets.calendar.R;
import com.maxkeppeler.sheets.core.views.SheetsContent;

public final class SheetsCalendarMonthItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final SheetsContent month;

  private SheetsCalendarMonthItemBinding(ConstraintLayout rootView,
      SheetsContent month) {
    this.rootView = rootView;
    this.month = month;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SheetsCalendarMonthItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SheetsCalendarMonthItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.sheets_calendar_month_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SheetsCalendarMonthItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.month;
      SheetsContent month = rootView.findViewById(id);
      if (month == null) {
        break missingId;
      }

      // This is reached only after month was found. The root cast throws ClassCastException for
      // any non-ConstraintLayout root.
      return new SheetsCalendarMonthItemBinding((ConstraintLayout) rootView, month);
    }
    // id still holds R.id.month here, so the message carries that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
