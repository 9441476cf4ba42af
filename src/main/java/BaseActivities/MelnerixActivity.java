package BaseActivities;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import privaro.ContextHelpers;

/**
 * AppCompat base screen whose alerts are closed when the screen pauses, so none outlives its
 * window.
 */
public class MelnerixActivity extends AppCompatActivity
{
    private final List<AlertDialog> alerts = new ArrayList<AlertDialog>();

    /**
     * Shows message in an alert that closes with the screen.
     */
    public void displayAlert(String message, Context context)
    {
        registerAlert(ContextHelpers.displayAlert(message, context));
    }

    /**
     * The alert is dismissed in onPause if it is still showing then.
     */
    public void registerAlert(AlertDialog alert)
    {
        if (alert != null)
            alerts.add(alert);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        for (AlertDialog alert : alerts)
        {
            if (alert.isShowing())
                alert.dismiss();
        }
        alerts.clear();
    }
}
