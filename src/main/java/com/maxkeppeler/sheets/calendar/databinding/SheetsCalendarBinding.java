/*
 * Holds typed references to the twelve child views of the sheets_calendar layout, so callers avoid
 * repeated lookups. A caller either inflates the layout through one of the inflate overloads or
 * passes an already inflated root to bind. Both inflate overloads end in bind, which finds each
 * view by ID in a fixed order. It builds the object only when all twelve views are found. The
 * fields are final, so a binding never switches to a different view later.
 */
package com.maxkeppeler.sheets.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.kizitonwose.calendarview.CalendarView;
import com.maxkeppeler.sheets.calendar.R;
import com.maxkeppeler.sheets.core.views.SheetsContent;
import com.maxkeppeler.sheets.core.views.SheetsDivider;
import com.maxkeppeler.sheets.core.views.SheetsRecyclerView;
import com.maxkeppeler.sheets.core.views.SheetsValue;

public final class SheetsCalendarBinding implements ViewBinding {
  /**
   * This is the inflated root, returned by getRoot. bind casts it, so the layout's top-level
   * element must be a ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final CalendarView calendarView;

  public final SheetsValue dateSelected;

  public final SheetsDivider divider;

  public final ConstraintLayout infoContainer;

  public final ConstraintLayout monthContainer;

  public final AppCompatCheckBox monthSpinner;

  public final SheetsRecyclerView monthsRecyclerView;

  public final SheetsContent valueSpinnerMonth;

  public final SheetsContent valueSpinnerYear;

  public final ConstraintLayout yearContainer;

  public final AppCompatCheckBox yearSpinner;

  public final SheetsRecyclerView yearsRecyclerView;

  private SheetsCalendarBinding(ConstraintLayout rootView, CalendarView calendarView,
      SheetsValue dateSelected, SheetsDivider divider,
      ConstraintLayout infoContainer, ConstraintLayout monthContainer,
      AppCompatCheckBox monthSpinner, SheetsRecyclerView monthsRecyclerView,
      SheetsContent valueSpinnerMonth, SheetsContent valueSpinnerYear,
      ConstraintLayout yearContainer, AppCompatCheckBox yearSpinner,
      SheetsRecyclerView yearsRecyclerView) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.dateSelected = dateSelected;
    this.divider = divider;
    this.infoContainer = infoContainer;
    this.monthContainer = monthContainer;
    this.monthSpinner = monthSpinner;
    this.monthsRecyclerView = monthsRecyclerView;
    this.valueSpinnerMonth = valueSpinnerMonth;
    this.valueSpinnerYear = valueSpinnerYear;
    this.yearContainer = yearContainer;
    this.yearSpinner = yearSpinner;
    this.yearsRecyclerView = yearsRecyclerView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the root gets no layout params from a parent and is not
   * attached anywhere.
   */
  public static SheetsCalendarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SheetsCalendarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that parent
    // without adding the view. Attaching is then done by hand below, and it needs a non-null
    // parent or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.sheets_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required child on rootView and throws if any is absent. rootView must contain
   * all twelve IDs and must itself be a ConstraintLayout.
   */
  public static SheetsCalendarBinding bind(View rootView) {
    int id;
    // The labeled block serves as a single failure exit. Any failed lookup breaks out with id
    // still holding the ID that was not found, so only the first missing view in this order is
    // reported. For example, if calendarView is found but dateSelected is not, id equals
    // R.id.dateSelected when the block is left.
    missingId: {
      id = R.id.calendarView;
      CalendarView calendarView = rootView.findViewById(id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.dateSelected;
      SheetsValue dateSelected = rootView.findViewById(id);
      if (dateSelected == null) {
        break missingId;
      }

      id = R.id.divider;
      SheetsDivider divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      ConstraintLayout infoContainer = rootView.findViewById(id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.monthContainer;
      ConstraintLayout monthContainer = rootView.findViewById(id);
      if (monthContainer == null) {
        break missingId;
      }

      id = R.id.monthSpinner;
      AppCompatCheckBox monthSpinner = rootView.findViewById(id);
      if (monthSpinner == null) {
        break missingId;
      }

      id = R.id.monthsRecyclerView;
      SheetsRecyclerView monthsRecyclerView = rootView.findViewById(id);
      if (monthsRecyclerView == null) {
        break missingId;
      }

      id = R.id.valueSpinnerMonth;
      SheetsContent valueSpinnerMonth = rootView.findViewById(id);
      if (valueSpinnerMonth == null) {
        break missingId;
      }

      id = R.id.valueSpinnerYear;
      SheetsContent valueSpinnerYear = rootView.findViewById(id);
      if (valueSpinnerYear == null) {
        break missingId;
      }

      id = R.id.yearContainer;
      ConstraintLayout yearContainer = rootView.findViewById(id);
      if (yearContainer == null) {
        break missingId;
      }

      id = R.id.yearSpinner;
      AppCompatCheckBox yearSpinner = rootView.findViewById(id);
      if (yearSpinner == null) {
        break missingId;
      }

      id = R.id.yearsRecyclerView;
      SheetsRecyclerView yearsRecyclerView = rootView.findViewById(id);
      if (yearsRecyclerView == null) {
        break missingId;
      }

      // This is reached only when all twelve lookups succeeded. The cast throws ClassCastException
      // if the root is some other view type.
      return new SheetsCalendarBinding((ConstraintLayout) rootView, calendarView, dateSelected,
          divider, infoContainer, monthContainer, monthSpinner, monthsRecyclerView,
          valueSpinnerMonth, valueSpinnerYear, yearContainer, yearSpinner, yearsRecyclerView);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the exception
    // message names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
