/*
 * Binds a single entry of the year list and exposes its year content view. inflate passes the view
 * to bind. bind requires a child with ID year and a ConstraintLayout root, and fails with a
 * NullPointerException naming the ID otherwise.
 */
package com.maxkeppeler.sheets.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.maxkeppeler.sheets.calendar.R;
import com.maxkeppeler.sheets.core.views.SheetsContent;

public final class SheetsCalendarYearItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final SheetsContent year;

  private SheetsCalendarYearItemBinding(ConstraintLayout rootView,
      SheetsContent year) {
    this.rootView = rootView;
    this.year = year;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SheetsCalendarYearItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SheetsCalendarYearItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params but the view is not attached here. attachToParent with a
    // null parent throws in addView.
    View root = inflater.inflate(R.layout.sheets_calendar_year_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SheetsCalendarYearItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.year;
      SheetsContent year = rootView.findViewById(id);
      if (year == null) {
        break missingId;
      }

      // This is reached only after year was found. The cast fails with ClassCastException if the
      // root is another view type.
      return new SheetsCalendarYearItemBinding((ConstraintLayout) rootView, year);
    }
    // id still holds R.id.year, which getResourceName turns into a readable name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
