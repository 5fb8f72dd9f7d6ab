/*
 * Binds the header row layout and exposes its legend LinearLayout. inflate hands the view to bind,
 * which looks up legend by ID. If legend is absent, bind throws a NullPointerException that names
 * the missing ID.
 */
package com.maxkeppeler.sheets.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.maxkeppeler.sheets.calendar.R;

public final class SheetsCalendarHeaderItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout legend;

  private SheetsCalendarHeaderItemBinding(ConstraintLayout rootView,
      LinearLayout legend) {
    this.rootView = rootView;
    this.legend = legend;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SheetsCalendarHeaderItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SheetsCalendarHeaderItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only provides layout params. Setting
    // attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.sheets_calendar_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SheetsCalendarHeaderItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.legend;
      LinearLayout legend = rootView.findViewById(id);
      if (legend == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new SheetsCalendarHeaderItemBinding((ConstraintLayout) rootView, legend);
    }
    // This is reached only when legend was not found. getResourceName gives the full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
