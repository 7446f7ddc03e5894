/*
 * Handles taps on owner avatars on the allocation screen. For SERVICE_REQUEST reports, matched
 * case-insensitively, owners toggle independently, in the same way as contributors. For any other
 * report type, a tap makes the tapped owner the only selection, first clearing the list and the
 * highlight on every other avatar.
 */
package council.belfast.app.mobileWorker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import council.thanet.android.app.R;

class OwnerClickListener implements View.OnClickListener
{

    final AllocateActivity activity;

    OwnerClickListener(AllocateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ImageView iv = (ImageView) view;

        //Multi select allowed for service request
        if(activity.reportType.equalsIgnoreCase("SERVICE_REQUEST")) {
            if (!activity.selectedOwners.contains(iv.getTag())) {
                iv.setBackground(activity.getResources().getDrawable(R.drawable.rounded));
                activity.selectedOwners.add(iv.getTag().toString());
            } else {
                activity.selectedOwners.remove(iv.getTag().toString());
                iv.setBackground(null);
            }
        }
        else {

            // Single-select path: the list is emptied so that only the tapped owner remains after
            // the add below.
            activity.selectedOwners.clear();

            // Climbs three parents from the avatar to the container that holds one row per owner,
            // which assumes each row nests its avatar as row, then first child layout, then first
            // child.
            LinearLayout ownersLayout = (LinearLayout) ((LinearLayout) ((LinearLayout)
                    iv.getParent()).getParent()).getParent();

            for (int i = 0; i < ownersLayout.getChildCount(); i++) {
                // Rows whose avatar slot is not an ImageView keep their background.
                if (((LinearLayout) ((LinearLayout) ownersLayout.getChildAt(i)).
                        getChildAt(0)).getChildAt(0) instanceof ImageView) {
                    ((ImageView) ((LinearLayout) ((LinearLayout) ownersLayout.getChildAt(i)).
                            getChildAt(0)).getChildAt(0)).setBackground(null);
                }

            }
            // The highlight and selection are set after clearing, so tapping the owner who is
            // already chosen keeps that owner selected rather than deselecting it.
            iv.setBackground(activity.getResources().getDrawable(R.drawable.rounded));
            activity.selectedOwners.add(iv.getTag().toString());
        }
    }

}
