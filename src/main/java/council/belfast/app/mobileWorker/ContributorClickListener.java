/*
 * Toggles a contributor avatar in and out of the activity's selectedContributors list. The view's
 * tag is used as the id, and a rounded background marks the avatar as selected; tapping it again
 * removes both the id and the background.
 */
package council.belfast.app.mobileWorker;

import android.view.View;
import android.widget.ImageView;

import council.thanet.android.app.R;

class ContributorClickListener implements View.OnClickListener
{

    final AllocateActivity activity;

    ContributorClickListener(AllocateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ImageView iv = (ImageView) view;
        if (!activity.selectedContributors.contains(iv.getTag())) {
            iv.setBackground(activity.getResources().getDrawable(R.drawable.rounded));
            activity.selectedContributors.add(iv.getTag().toString());
        } else {

            activity.selectedContributors.remove(iv.getTag().toString());
            iv.setBackground(null);
        }
    }
}
