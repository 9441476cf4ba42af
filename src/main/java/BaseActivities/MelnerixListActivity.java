package BaseActivities;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import privaro.ContextHelpers;
import utils.AppCompatListActivity;

/**
 * List screen counterpart of MelnerixActivity: the list members of AppCompatListActivity, with
 * alerts closed when the screen pauses.
 */
public class MelnerixListActivity extends AppCompatListActivity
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
