/*
 * A form field that stores a date, a time, or both as epoch millis, where -1 means not set, and
 * shows picker buttons when its display type is one of the three picker types. buildViews creates
 * the buttons and adds them to the form, applyConstraints positions them in the form's
 * ConstraintSet, and bindView sets their text and attaches DatePickerClickListener instances that
 * read and change dateMillis and timeMillis. getValue and getServerValue turn the two fields into
 * millis or server text; for DATE_TIME_PICKER they join the date's day with the time's hour and
 * minute. formatValue produces every displayed text and falls back to the not-selected string.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import java.util.Calendar;
import java.util.GregorianCalendar;

import app.ddm.bridge.TaggedDelegate;
import calendar.CalendarFormatter;
import calendar.DateFormatException;
import definition.DisplayType;
import definition.FieldModel;
import com.jaltetec.didgah.edms.R;
import util.ViewUtils;

public final class DateTimePickerItem extends DdmFieldBase {

    /**
     * Created only for DATE_PICKER and DATE_TIME_PICKER, and only when the field is editable.
     */
    public MaterialButton dateButton;

    /**
     * Visible only while dateMillis is set; in DATE_TIME_PICKER mode it clears both parts.
     */
    public MaterialButton dateClearButton;

    /**
     * Created only for TIME_PICKER and DATE_TIME_PICKER, and only when the field is editable.
     */
    public MaterialButton timeButton;

    /**
     * Created only for TIME_PICKER.
     */
    public MaterialButton timeClearButton;

    /**
     * -1 means no date is chosen; the value is a full instant, but only its year, month and day
     * are used when it is joined with the time.
     */
    public long dateMillis;
    /**
     * -1 means no time is chosen; the value is a full instant, but only its hour and minute are
     * read.
     */
    public long timeMillis;

    public DateTimePickerItem(FieldModel model, TaggedDelegate host) {
        super(model, host);
    }

    /**
     * Takes both parts from the record's value, a server date-time text; -1 when there is none.
     */
    @Override
    public void applyServiceValue() {
        Object value = this.model.value != null ? this.model.value.rawValue : null;
        // A raw value that is not a String gives 0, and so does a parse that returns 0; both are
        // treated as having no value.
        long millis = value instanceof String ? ViewUtils.parseDate((String) value, "DateTimePickerItem.applyServiceValue()", false) : 0L;
        // 0 is mapped to the -1 marker, so every other part of the class only has to check for -1.
        this.dateMillis = millis != 0L ? millis : -1;
        // Both parts start from the same instant; a text that parses to 1700000000000 sets both
        // fields to that number.
        this.timeMillis = this.dateMillis;
    }

    @Override
    public boolean hasTextInput() {
        // The value is chosen through pickers, so the field never reports a text input.
        return false;
    }

    @Override
    public void bindView() {
        // Without a display type no views exist, so neither the base binding nor the buttons are
        // set up.
        if (this.displayWidget == null) {
            return;
        }

        super.bindView();

        if (this.dateButton != null) {
            this.dateButton.setText(this.formatValue(DisplayType.DATE_PICKER));
            this.dateButton.setOnClickListener(new DatePickerClickListener(this, 0));

            if (this.dateClearButton != null) {
                this.dateClearButton.setText(R.string.ddm_layout_item_date_time_picker_remove);
                // The clear button is shown only when a date is stored, the same rule setVisible
                // uses.
                this.dateClearButton.setVisibility(this.dateMillis != -1 ? View.VISIBLE : View.GONE);
                this.dateClearButton.setOnClickListener(new DatePickerClickListener(this, 1));
            }
        }

        if (this.timeButton != null) {
            this.timeButton.setText(this.formatValue(DisplayType.TIME_PICKER));
            this.timeButton.setOnClickListener(new DatePickerClickListener(this, 2));

            if (this.timeClearButton != null) {
                this.timeClearButton.setText(R.string.ddm_layout_item_date_time_picker_remove);
                this.timeClearButton.setVisibility(this.timeMillis != -1 ? View.VISIBLE : View.GONE);
                // Action 3 reaches the listener's default branch, which clears only the time.
                this.timeClearButton.setOnClickListener(new DatePickerClickListener(this, 3));
            }
        }
    }

    @Override
    public void buildViews() {
        DisplayType type = this.displayWidget;

        if (type == null) {
            return;
        }

        super.buildViews();

        // Viewer types stop after the base views, so only editable picker types get buttons.
        if (!this.isEditable()) {
            return;
        }

        // DATE_TIME_PICKER gets a date clear button but no time clear button.
        if (type == DisplayType.DATE_PICKER || type == DisplayType.DATE_TIME_PICKER) {
            this.dateButton = this.createButton();
            this.dateClearButton = this.createButton();
        }

        if (type == DisplayType.TIME_PICKER || type == DisplayType.DATE_TIME_PICKER) {
            this.timeButton = this.createButton();
            if (type == DisplayType.TIME_PICKER) {
                this.timeClearButton = this.createButton();
            }
        }

        // Buttons are added in the order date, date clear, time, time clear, the same order
        // applyConstraints links them.
        DdmFormView target = (DdmFormView) this.host.target;
        // ***** Add DateButton

        if (this.dateButton != null) {
            target.addView(this.dateButton);

            if (this.dateClearButton != null) {
                target.addView(this.dateClearButton);
            }
        }

        // ***** Add TimeButton

        if (this.timeButton != null) {
            target.addView(this.timeButton);

            if (this.timeClearButton != null) {
                target.addView(this.timeClearButton);
            }
        }
    }

    @Override
    public Object getValue() {
        Calendar dateCal;
        Calendar timeCal;

        // Without a display type there are no pickers and no value.
        if (this.displayWidget == null) {
            // A missing display type yields no value.
            return null;
        }
        switch (this.displayWidget) {
            case DATE_PICKER:
                return (this.dateMillis == -1) ? null : this.dateMillis;
            case TIME_PICKER:
                return (this.timeMillis == -1) ? null : this.timeMillis;
            // Joins the date's year, month and day with the time's hour and minute in the default
            // time zone, with seconds and millis set to zero. For example, a day D from dateMillis
            // and 14:30 from timeMillis give D at 14:30:00.000.
            case DATE_TIME_PICKER:

                // Neither date nor time is selected
                if (this.dateMillis == -1 && this.timeMillis == -1) {
                    return null;
                }

                dateCal = Calendar.getInstance();
                timeCal = Calendar.getInstance();

                dateCal.setTimeInMillis(this.dateMillis);
                timeCal.setTimeInMillis(this.timeMillis);

                GregorianCalendar gc = new GregorianCalendar(dateCal.get(Calendar.YEAR),
                        dateCal.get(Calendar.MONTH),
                        dateCal.get(Calendar.DAY_OF_MONTH),
                        timeCal.get(Calendar.HOUR_OF_DAY),
                        timeCal.get(Calendar.MINUTE));

                return gc.getTimeInMillis();
            default:
                return null;
        }
    }

    @Override
    public Object getServerValue() {
        // Each picker type formats only its own field; the time-only and date-time results both
        // use the overload with the false flag.
        if (this.displayWidget == DisplayType.DATE_PICKER) {
            return (this.dateMillis != -1) ? ViewUtils.formatDate(this.dateMillis) : null;
        } else if (this.displayWidget == DisplayType.TIME_PICKER) {
            return (this.timeMillis != -1) ? ViewUtils.formatDate(false, this.timeMillis) : null;
        } else if (this.displayWidget == DisplayType.DATE_TIME_PICKER) {
            // Neither date nor time is selected
            if (this.dateMillis == -1 && this.timeMillis == -1) {
                return null;
            }

            final Calendar dateCal = Calendar.getInstance();
            final Calendar timeCal = Calendar.getInstance();

            dateCal.setTimeInMillis(this.dateMillis);
            timeCal.setTimeInMillis(this.timeMillis);

            GregorianCalendar dd = new GregorianCalendar(
                    dateCal.get(Calendar.YEAR),
                    dateCal.get(Calendar.MONTH),
                    dateCal.get(Calendar.DAY_OF_MONTH),
                    timeCal.get(Calendar.HOUR_OF_DAY),
                    timeCal.get(Calendar.MINUTE));

            return ViewUtils.formatDate(false, dd.getTimeInMillis());
        }

        // Display types other than the three picker types use the base class's server value.
        return super.getServerValue();
    }

    @Override
    public boolean isEditable() {
        return this.displayWidget == DisplayType.DATE_PICKER ||
                this.displayWidget == DisplayType.TIME_PICKER ||
                this.displayWidget == DisplayType.DATE_TIME_PICKER;
    }

    @Override
    public void refreshValue() {
        // The read-only text follows the display type, and the date button text is rebuilt from
        // dateMillis.
        if (this.valueView != null) {
            this.valueView.setText(formatValue(this.displayWidget));
        }
        if (this.dateButton != null) {
            this.dateButton.setText(formatValue(DisplayType.DATE_PICKER));
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Clear buttons follow the same rule as in bindView: shown only when the field is visible
        // and that part holds a value.
        super.setVisible(visible);
        if (this.dateButton != null) {
            this.dateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (this.timeButton != null) {
            this.timeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (this.dateClearButton != null) {
            this.dateClearButton.setVisibility(visible && this.dateMillis != -1 ? View.VISIBLE : View.GONE);
        }
        if (this.timeClearButton != null) {
            this.timeClearButton.setVisibility(visible && this.timeMillis != -1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int applyConstraints(int containerId) {
        // Returns the id of the view the next field should anchor below; without a display type
        // nothing is placed and the incoming anchor is passed through.
        if (this.displayWidget == null) {
            return containerId;
        }
        int layoutId = super.applyConstraints(containerId);

        if (!this.isEditable()) {
            // Viewer types keep the layout set up by the base class.
            return layoutId;
        }

        // ***** Find Anchor View

        if (this.divider != null) {
            // When there is a divider, the buttons anchor to it rather than to the previous
            // field's anchor.
            containerId = this.divider.getId();
        }

        // The ConstraintSet side constants used below are TOP 3, BOTTOM 4, START 6 and END 7, and
        // the parent id is 0.
        final androidx.constraintlayout.widget.ConstraintSet layout = ((DdmFormView) this.host.target).constraintSet;

        // ***** Add DateButton

        if (this.dateButton != null) {

            if (this.timeButton == null) {
                // Anchor 0 means this is the first field, so the top is tied to the parent's top;
                // otherwise it is tied to the anchor's bottom. For example, anchor 42 gives
                // connect(date, TOP, 42, BOTTOM).
                layout.connect(this.dateButton.getId(), 3,
                        (containerId == 0) ? 0 : containerId,
                        (containerId == 0) ? 3 : 4);

                // A date button shown alone sits on the label's row, starting at the label's end.
                layout.connect(this.dateButton.getId(), 6, this.label.getId(), 7);

                // With no time button, the error view goes directly under the date button.
                layout.connect(this.errorView.getId(), 3, this.dateButton.getId(), 4);
            } else {
                // When the time button is also present, both buttons stack under the label from
                // the start guideline, date first.
                layout.connect(this.dateButton.getId(), 3, this.label.getId(), 4);
                layout.connect(this.dateButton.getId(), 6, R.id.ddm_form_view_start_guideline, 6);
            }
            // ***** Add DateClearButton

            if (this.dateClearButton != null) {

                if (this.timeButton == null) {
                    layout.connect(this.dateClearButton.getId(), 3,
                            (containerId == 0) ? 0 : containerId,
                            (containerId == 0) ? 3 : 4);
                } else {
                    layout.connect(this.dateClearButton.getId(), 3, this.label.getId(), 4);
                }

                // The clear button's end is tied to the start side of the end guideline, so it
                // stays at the right edge of the row.
                layout.connect(this.dateClearButton.getId(), 7, R.id.ddm_form_view_end_guideline, 6);
            }
        }

        // ***** Add TimeButton

        if (this.timeButton != null) {

            if (this.dateButton == null) {
                layout.connect(this.timeButton.getId(), 3,
                        (containerId == 0) ? 0 : containerId,
                        (containerId == 0) ? 3 : 4);

                layout.connect(this.timeButton.getId(), 6, this.label.getId(), 7);
            } else {
                // The time button sits under the date button when both are present.
                layout.connect(this.timeButton.getId(), 3, this.dateButton.getId(), 4);
                layout.connect(this.timeButton.getId(), 6, R.id.ddm_form_view_start_guideline, 6);
            }

            // ***** Add TimeClearButton

            if (this.timeClearButton != null) {

                if (this.dateButton == null) {
                    layout.connect(this.timeClearButton.getId(), 3,
                            (containerId == 0) ? 0 : containerId,
                            (containerId == 0) ? 3 : 4);
                } else {
                    layout.connect(this.timeClearButton.getId(), 3, this.dateButton.getId(), 4);
                }

                layout.connect(this.timeClearButton.getId(), 7, R.id.ddm_form_view_end_guideline, 6);
            }

            // When a time button exists, the error view goes under it, replacing any link to the
            // date button.
            layout.connect(this.errorView.getId(), 3, this.timeButton.getId(), 4);
        }


        // ***** Add Barrier

        final int barrierId = View.generateViewId();

        int[] ids = {this.label.getId(), this.errorView.getId()};
        layout.createBarrier(barrierId, androidx.constraintlayout.widget.Barrier.BOTTOM, 0, ids);

        // ***** Set Result

        containerId = barrierId;
        return containerId;
    }

    @Override
    public int getItemWidth() {
        // In DATE_TIME_PICKER mode each of the two buttons gets half the width.
        return (this.displayWidget == DisplayType.DATE_TIME_PICKER) ? (this.itemWidth / 2) : this.itemWidth;
    }

    @Override
    public boolean hasSingleField() {
        // DATE_TIME_PICKER is the only type made of two fields.
        return this.displayWidget != DisplayType.DATE_TIME_PICKER;
    }

    @Override
    public String getDisplayText() {
        return this.formatValue(this.displayWidget);
    }

    public MaterialButton createButton() {
        // Each button gets a fresh generated id because the ConstraintSet links views by id; the
        // side padding is half the horizontal margin.
        final MaterialButton textButton = (MaterialButton) View.inflate(this.host.getHostActivity(), R.layout.ddm_text_button, null);

        textButton.setId(View.generateViewId());
        textButton.setPaddingRelative((this.marginHorizontal / 2), 0, (this.marginHorizontal / 2), 0);

        return textButton;
    }

    /**
     * Viewer and picker types of the same kind format alike. Date-time with only one part set
     * shows just that part, and with both set it moves the time's hour and minute into the date;
     * the seconds keep the date value's. A DateFormatException or an empty field both give the
     * not-selected string.
     */
    public String formatValue(DisplayType displayType) {
        final TaggedDelegate host = this.host;
        try {
            if ((displayType == DisplayType.DATE_VIEWER || displayType == DisplayType.DATE_PICKER) && this.dateMillis != -1) {
                return CalendarFormatter.getInstance(host.getCalendarType()).formatDate(this.dateMillis);
            } else if ((displayType == DisplayType.TIME_VIEWER || displayType == DisplayType.TIME_PICKER) && this.timeMillis != -1) {
                return CalendarFormatter.getInstance(host.getCalendarType()).formatTime(host.getHostActivity(), this.timeMillis);
            } else if (displayType == DisplayType.DATE_TIME_VIEWER || displayType == DisplayType.DATE_TIME_PICKER) {
                if (this.dateMillis != -1 || this.timeMillis != -1) {
                    if (this.dateMillis == -1) {
                        return CalendarFormatter.getInstance(host.getCalendarType()).formatTime(host.getHostActivity(), this.timeMillis);
                    } else if (this.timeMillis == -1) {
                        return CalendarFormatter.getInstance(host.getCalendarType()).formatDate(this.dateMillis);
                    }

                    final Calendar dateCal = Calendar.getInstance();
                    dateCal.setTimeInMillis(this.dateMillis);

                    final Calendar timeCal = Calendar.getInstance();
                    timeCal.setTimeInMillis(this.timeMillis);

                    // Only the hour and minute come from timeMillis; the day, and the seconds,
                    // stay those of dateMillis.
                    dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
                    dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));

                    return CalendarFormatter.getInstance(host.getCalendarType()).formatDateTime(host.getHostActivity(), dateCal.getTimeInMillis());
                }
            }
        } catch (DateFormatException e) {
            // DO NOTHING
        }

        return ((DdmFormView) host.target).getResources().getString(R.string.not_selected);
    }
}
