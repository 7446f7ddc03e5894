/*
 * Handles the assign action on the allocation screen's toolbar. When a network connection is
 * available and the activity accepts the current selection, it joins the chosen owner and
 * contributor ids into colon-separated strings and starts the activity's AssignTask with the
 * comment text and both strings. An invalid selection shows the activity's selection error
 * instead. With no connection it shows an alert whose two buttons both just close it. All
 * selection state lives on the shared AllocateActivity, which the owner and contributor click
 * listeners fill in.
 */
package council.belfast.app.mobileWorker;

import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import council.thanet.android.app.R;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.Logger;

class AllocateMenuListener implements Toolbar.OnMenuItemClickListener
{

    final AllocateActivity activity;

    AllocateMenuListener(AllocateActivity activity) {
        this.activity = activity;
    }




    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Other menu items fall through and are still reported as handled, because the method
        // returns true in every case.
        if(menuItem.getItemId() == R.id.action_assign){
            boolean isNetOn = AppUtils.isNetworkAvailable(activity);
            activity.validateSelection();
            // The keyboard is hidden whether or not the assignment goes ahead.
            AppUtils.hideKeyboard(activity, activity.focusView);
            if (isNetOn) {
                if(activity.validateSelection()) {
                    String comments = activity.commentsEdit.getText().toString();
                    String ownerIds = "";
                    // Each id gets a trailing colon, so ids a and b become "a:b:" before the trim
                    // below; an empty list leaves an empty string.
                    for(int i=0;i<activity.selectedOwners.size();i++){
                        ownerIds = ownerIds + activity.selectedOwners.get(i) + ":";
                    }
                    String contributorIDS ="";
                    for(int i=0;i<activity.selectedContributors.size();i++){
                        contributorIDS = contributorIDS + activity.selectedContributors.get(i) + ":";
                    }

                    // Drops the single trailing separator, turning "a:b:" into "a:b"; an empty
                    // string is left as it is.
                    if(ownerIds.endsWith(":")){
                        ownerIds = ownerIds.substring(0, ownerIds.length() - 1);
                    }

                    if(contributorIDS.endsWith(":")){
                        contributorIDS = contributorIDS.substring(0, contributorIDS.length() - 1);
                    }

                    Logger.log(getClass(),"ContributorIDS:"+contributorIDS);
                    Logger.log(getClass(),"OwnerIDs"+ownerIds);
                    Logger.log(getClass(),"Comment:"+comments);

                    // Arguments go in the order comments, owners, contributors; AssignTask is an
                    // inner class of the activity, which is why it is created through the activity
                    // instance.
                    activity.new AssignTask().execute(comments, ownerIds, contributorIDS);
                } else {
                    activity.showSelectionError();
                }
            } else {
                activity.showAlert(activity.textMessages.getCOMMON_ALERT(), activity.textMessages.getCOMMON_CHECK_YOUR_INTERNET(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
            }
        }
        return true;
    }
}
