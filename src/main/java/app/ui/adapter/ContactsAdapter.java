/*
 * Shows a list of Contact objects for ChooseContactActivity, one inflated item_contacts row per
 * contact with its name and a coloured card holding the name's first character. The activity
 * passes in the list, and the adapter keeps a reference to it. setContacts swaps that reference
 * and redraws every row. Each row's holder registers itself as the click listener and reports the
 * tapped position back to the activity's setContactRingtone.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ringtone.cutter.model.Contact;
import app.ringtone.core.util.AppUtils;
import rapid.ringtone.mp3cutter.ChooseContactActivity;
import rapid.ringtone.mp3cutter.R;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    /**
     * Public and shared with the activity by reference; a null list is shown as zero rows by
     * getItemCount.
     */
    public ArrayList<Contact> contacts;
    public ChooseContactActivity activity;

    public ContactsAdapter(ChooseContactActivity activity, ArrayList<Contact> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.nameView.setText(contacts.get(position).name);
        // An empty or null name throws here; the initial is then cleared, so a recycled row shows
        // no earlier contact's letter, and the card colour is skipped, not the whole row.
        try {
            holder.letterView.setText(String.valueOf(contacts.get(position).name.charAt(0)));
            holder.letterCard.setCardBackgroundColor(AppUtils.getCardColor(activity.getApplicationContext()));
        } catch (Exception e) {
            holder.letterView.setText("");
            e.printStackTrace();
        }
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
        // There are no per-item change events, so every visible row is rebound against the new
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_contacts, parent, false);
        return new ContactViewHolder(view);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView nameView;
        public TextView letterView;
        public CardView letterCard;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_view_name);
            letterView = itemView.findViewById(R.id.one_letter);
            letterCard = itemView.findViewById(R.id.card_letter);
            // The whole row is the click target; no listener is set here on the name, letter or
            // card views alone.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition reflects the row's place in the current list at tap time, not the
            // position it was first bound at.
            activity.setContactRingtone(getAdapterPosition());
        }
    }
}
