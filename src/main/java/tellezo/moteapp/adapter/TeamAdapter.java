/*
 * Binds team members into a RecyclerView: onCreateViewHolder inflates team_row and caches its two
 * TextViews in a Holder, and onBindViewHolder fills them from the member at that position, while
 * the list's size sets the row count.
 */
package tellezo.moteapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tellezo.moteapp.Conlist.RolModel;
import tellezo.moteapp.R;

/**
 * One row per team member: its name and contact.
 */
public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.Holder> {
    private final Context context;
    private final ArrayList<RolModel> members;

    public TeamAdapter(Context context, ArrayList<RolModel> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.team_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(members.get(position).getMemberName());
        holder.contact.setText(members.get(position).getMemberContact());
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Looks up the name and contact views once per inflated row, so binding a recycled row does
     * not search the view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, contact;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.member_name);
            contact = view.findViewById(R.id.member_contact);
        }
    }
}
