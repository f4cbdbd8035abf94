/*
 * Shows a contest's works, one DesignActivityItemView per work, drawn for the current contest
 * state. A cell's vote button sends one vote through the activity model and keeps that work and
 * cell; the answer arrives elsewhere and must be passed to updateVoteCount or onVoteFail, which
 * ends that vote. While a vote is pending, other vote taps do nothing.
 */
package cn.net.normezo.activity.design.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import cn.net.normezo.R;
import cn.net.normezo.activity.design.entity.DesignActivityItem;
import cn.net.normezo.common.Constants;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.ui.design.DesignActivityItemView;

/**
 * The works of a design contest, one cell each (DesignActivityItemView); a cell's vote button
 * votes for its work, one vote at a time, and the answer updates that cell.
 */
public class DesignActivityAdapter extends ArrayAdapter<DesignActivityItem> {
    /**
     * START until setActivityStatus is called.
     */
    private Constants.designerActivityStatus activityStatus = Constants.designerActivityStatus.START;
    /** The work whose vote is on its way, and its cell (null: none). */
    private DesignActivityItem votingItem;
    private DesignActivityItemView votingView;

    public DesignActivityAdapter(Context context) {
        super(context, 0, new ArrayList<DesignActivityItem>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_design_activity_work, parent, false);
        }
        // The layout's root must be a DesignActivityItemView for this cast.
        final DesignActivityItemView view = (DesignActivityItemView) convertView;
        final DesignActivityItem item = getItem(position);
        view.setDate(item, activityStatus);
        // Set again on every bind because cells are recycled: the listener must hold the work
        // shown now, not the one the cell showed before.
        view.setOnAddVoteClickListener(new DesignActivityItemView.OnAddVoteClickListener() {
            @Override
            public void onAddVote() {
                // Drops the tap while an earlier vote is still unanswered.
                if (votingItem == null) {
                    votingItem = item;
                    votingView = view;
                    AppModel.INSTANCE.activityModel().postDesignerActivityVote(item.getActId(), item.getId());
                }
            }
        });
        return view;
    }

    /** The id of the last work shown (0: none), where the next page starts. */
    public int getLastId() {
        // The paging cursor is the id of the last loaded work.
        return getCount() == 0 ? 0 : getItem(getCount() - 1).getId();
    }

    public void setActivityStatus(Constants.designerActivityStatus activityStatus) {
        this.activityStatus = activityStatus;
        notifyDataSetChanged();
    }

    /** The vote went through: the work now has voteNum votes. */
    public void updateVoteCount(int voteNum) {
        // An answer with no pending vote is ignored.
        if (votingItem != null) {
            votingItem.setVoteCount(voteNum);
            votingView.setAnimationView();
            // Clearing this lets the next tap start a new vote.
            votingItem = null;
            notifyDataSetChanged();
        }
    }

    public void onVoteFail() {
        votingItem = null;
    }
}
