/*
 * Binds the layout for a single calendar day cell and gives typed access to its day content, its
 * shape image and its container. inflate hands the view to bind, which finds the two child views
 * by ID and uses the root itself as the container.
 */
package com.maxkeppeler.sheets.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.maxkeppeler.sheets.calendar.R;
import com.maxkeppeler.sheets.core.views.SheetsContent;

public final class SheetsCalendarDayItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final SheetsContent day;

  public final ConstraintLayout dayContainer;

  public final ImageView shape;

  private SheetsCalendarDayItemBinding(ConstraintLayout rootView,
      SheetsContent day, ConstraintLayout dayContainer,
      ImageView shape) {
    this.rootView = rootView;
    this.day = day;
    this.dayContainer = dayContainer;
    this.shape = shape;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SheetsCalendarDayItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SheetsCalendarDayItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sheets_calendar_day_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SheetsCalendarDayItemBinding bind(View rootView) {
    int id;
    // A failed lookup leaves the block with id set to the missing ID. day is checked before shape,
    // so if both are absent only day is named in the exception.
    missingId: {
      id = R.id.day;
      SheetsContent day = rootView.findViewById(id);
      if (day == null) {
        break missingId;
      }

      // The root view itself is the day container.
      ConstraintLayout dayContainer = (ConstraintLayout) rootView;

      id = R.id.shape;
      ImageView shape = rootView.findViewById(id);
      if (shape == null) {
        break missingId;
      }

      // dayContainer and the root are the same object, so getRoot() and dayContainer refer to one
      // view, and changing either changes the other.
      return new SheetsCalendarDayItemBinding((ConstraintLayout) rootView, day, dayContainer,
          shape);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
