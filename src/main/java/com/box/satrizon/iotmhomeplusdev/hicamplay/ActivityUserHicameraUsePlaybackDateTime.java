/*
 * Lets the user choose a playback start and end date and time, then hands them back to the calling
 * screen. onCreate reads ten int extras (falling back to 1900/01/01 00:00), writes them onto four
 * buttons through the updateComponent methods, and wires one shared click listener. Each button
 * opens a date or time picker whose callback updates the matching fields and refreshes that
 * button's text. Confirming returns the same ten keys with RESULT_OK. onStart and onActivityResult
 * share mblnNeedReturnToMainPage to pass a -77 result code back and close this screen.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.box.satrizon.iotmhomeplusdev.R;

import java.util.Locale;

public class ActivityUserHicameraUsePlaybackDateTime extends Activity {
    public static final String TAG = "ActivityUserHicameraUsePlaybackDateTime";

    /**
     * Holds the last orientation reported to onConfigurationChanged; it starts as unspecified.
     */
    private int oldOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * False after onCreate and set true at the end of every onStart, so the first onStart passes
     * through and any later onStart finishes with -77 unless onActivityResult has cleared the
     * flag.
     */
    private boolean mblnNeedReturnToMainPage;

    Button btnStartDate, btnStartTime, btnEndDate, btnEndTime;
    /**
     * Months are kept 1-based (1–12) both here and in the extras, and hours are 0–23; the picker
     * dialogs convert months to and from their 0-based form.
     */
    private int mintStartYear, mintStartMonth, mintStartDay, mintStartHour, mintStartMin;
    private int mintEndYear, mintEndMonth, mintEndDay, mintEndHour, mintEndMin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_hicamera_use_playback_datetime);

        // A missing extra yields 1900/01/01 00:00, so the buttons always show a formatted value.
        mintStartYear = getIntent().getIntExtra("START_YEAR", 1900);
        mintStartMonth = getIntent().getIntExtra("START_MONTH", 1);
        mintStartDay = getIntent().getIntExtra("START_DAY", 1);
        mintStartHour = getIntent().getIntExtra("START_HOUR", 0);
        mintStartMin = getIntent().getIntExtra("START_MIN", 0);
        mintEndYear = getIntent().getIntExtra("END_YEAR", 1900);
        mintEndMonth = getIntent().getIntExtra("END_MONTH", 1);
        mintEndDay = getIntent().getIntExtra("END_DAY", 1);
        mintEndHour = getIntent().getIntExtra("END_HOUR", 0);
        mintEndMin = getIntent().getIntExtra("END_MIN", 0);

        mblnNeedReturnToMainPage = false;

        {
            btnStartDate = (Button)findViewById(R.id.btnStartDate_user_hicamera_use_playback_datetime);
            btnStartTime = (Button)findViewById(R.id.btnStartTime_user_hicamera_use_playback_datetime);
            btnEndDate = (Button)findViewById(R.id.btnEndDate_user_hicamera_use_playback_datetime);
            btnEndTime = (Button)findViewById(R.id.btnEndTime_user_hicamera_use_playback_datetime);
        }

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hicamera_use_playback_datetime);
        ImageView imgSure = (ImageView) findViewById(R.id.imgSure_user_hicamera_use_playback_datetime);

        {
            // These calls need the buttons found above, because each one calls setText on its
            // button.
            updateComponent_startdate();
            updateComponent_starttime();
            updateComponent_enddate();
            updateComponent_endtime();

            imgBack.setClickable(true);
            imgBack.setOnClickListener(onClick);

            imgSure.setClickable(true);
            imgSure.setOnClickListener(onClick);
        }

        {
            btnStartDate.setOnClickListener(onClick);
            btnStartTime.setOnClickListener(onClick);
            btnEndDate.setOnClickListener(onClick);
            btnEndTime.setOnClickListener(onClick);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Reached on a restart, after the first onStart has already set the flag.
        if (mblnNeedReturnToMainPage == true)
        {
            // -77 is the result code this screen both sends and reacts to in onActivityResult, so
            // a close request passes up through each screen that forwards it.
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A child returning -77 makes this screen forward the same code and close. Any other
        // result clears the flag, so the next onStart does not close the screen.
        if (resultCode == -77)
        {
            setResult(-77);
            finish();
        }
        else
        {
            mblnNeedReturnToMainPage = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (oldOrientation != newConfig.orientation)
        {
            oldOrientation = newConfig.orientation;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // One listener serves all six clickable views, and the view id picks the action.
            switch (v.getId())
            {
                case R.id.btnStartDate_user_hicamera_use_playback_datetime:
                    // The dialog is seeded with the stored values, and the month is shifted back
                    // to 0-based for the picker.
                    DatePickerDialog ddialog = new DatePickerDialog(ActivityUserHicameraUsePlaybackDateTime.this, new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day)
                        {
                            mintStartYear = year;
                            // DatePicker reports 0-based months, so picking March gives month 2,
                            // which is stored as 3. The dialog is opened with mintStartMonth - 1,
                            // so a stored 3 shows March again.
                            mintStartMonth = month + 1;
                            mintStartDay = day;
                            updateComponent_startdate();
                        }
                    }, mintStartYear, mintStartMonth - 1, mintStartDay);
                    ddialog.show();
                    break;
                case R.id.btnStartTime_user_hicamera_use_playback_datetime:
                    // The final true requests a 24-hour picker, which matches the 0–23 hour values
                    // kept in the fields.
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserHicameraUsePlaybackDateTime.this, new TimePickerDialog.OnTimeSetListener()
                    {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                        {
                            mintStartHour = hourOfDay;
                            mintStartMin = minute;
                            updateComponent_starttime();
                        }
                    }, mintStartHour, mintStartMin, true);
                    tdialog.show();
                    break;
                case R.id.btnEndDate_user_hicamera_use_playback_datetime:
                    // The end-date dialog uses the same 0-based month conversion as the start-date
                    // dialog, but reads and writes the end fields.
                    DatePickerDialog ddialog_end = new DatePickerDialog(ActivityUserHicameraUsePlaybackDateTime.this, new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day)
                        {
                            mintEndYear = year;
                            mintEndMonth = month + 1;
                            mintEndDay = day;
                            updateComponent_enddate();
                        }
                    }, mintEndYear, mintEndMonth - 1, mintEndDay);
                    ddialog_end.show();
                    break;

                case R.id.btnEndTime_user_hicamera_use_playback_datetime:
                    TimePickerDialog tdialog_end = new TimePickerDialog(ActivityUserHicameraUsePlaybackDateTime.this, new TimePickerDialog.OnTimeSetListener()
                    {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                        {
                            mintEndHour = hourOfDay;
                            mintEndMin = minute;
                            updateComponent_endtime();
                        }
                    }, mintEndHour, mintEndMin, true);
                    tdialog_end.show();
                    break;

                // This path sets no result Intent, so the caller gets none of the chosen values.
                case R.id.imgBack_user_hicamera_use_playback_datetime:
                    onBackPressed();
                    break;
                case R.id.imgSure_user_hicamera_use_playback_datetime:
                    // The keys match those read in onCreate, so the caller can pass the returned
                    // values back in unchanged next time. The values are returned exactly as
                    // chosen, with no comparison between start and end.
                    Intent intent = new Intent();
                    intent.putExtra("START_YEAR", mintStartYear);
                    intent.putExtra("START_MONTH", mintStartMonth);
                    intent.putExtra("START_DAY", mintStartDay);
                    intent.putExtra("START_HOUR", mintStartHour);
                    intent.putExtra("START_MIN", mintStartMin);
                    intent.putExtra("END_YEAR", mintEndYear);
                    intent.putExtra("END_MONTH", mintEndMonth);
                    intent.putExtra("END_DAY", mintEndDay);
                    intent.putExtra("END_HOUR", mintEndHour);
                    intent.putExtra("END_MIN", mintEndMin);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
            }
        }
    };

    private void updateComponent_startdate()
    {
        // Locale.US keeps the digits ASCII on any device locale. The %04d and %02d widths
        // zero-pad, so the defaults render as 1900/01/01 after the fixed label.
        String strDate = "開始日期 : " + String.format(Locale.US, "%04d", mintStartYear) + "/" + String.format(Locale.US, "%02d", mintStartMonth) + "/" + String.format(Locale.US, "%02d", mintStartDay);
        btnStartDate.setText(strDate);
    }

    private void updateComponent_starttime()
    {
        // Zero-padding gives fixed-width output, so hour 9 and minute 5 become 09:05.
        String strTime = "開始時間 : " + String.format(Locale.US, "%02d", mintStartHour) + ":" + String.format(Locale.US, "%02d", mintStartMin);
        btnStartTime.setText(strTime);
    }

    private void updateComponent_enddate()
    {
        // Builds the end-date text in the same zero-padded format as the start date, from the end
        // fields.
        String strDate = "結束日期 : " + String.format(Locale.US, "%04d", mintEndYear) + "/" + String.format(Locale.US, "%02d", mintEndMonth) + "/" + String.format(Locale.US, "%02d", mintEndDay);
        btnEndDate.setText(strDate);
    }

    private void updateComponent_endtime()
    {
        // Builds the end-time text in the same zero-padded format as the start time, from the end
        // fields.
        String strTime = "結束時間 : " + String.format(Locale.US, "%02d", mintEndHour) + ":" + String.format(Locale.US, "%02d", mintEndMin);
        btnEndTime.setText(strTime);
    }
}
