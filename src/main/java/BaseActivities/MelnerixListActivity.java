package BaseActivities;

import utils.AppCompatListActivity;

/**
 * List screen counterpart of MelnerixActivity: the list members of AppCompatListActivity, which
 * builds on MelnerixActivity, so its alerts are closed when the screen pauses.
 */
public class MelnerixListActivity extends AppCompatListActivity
{
}
