/*
 * Backs a RecyclerView of reminders with a list it holds by reference, so the caller that passed
 * the list sees every insert and removal made here. Each holder is inflated from a single layout.
 * Row clicks are forwarded with the current adapter position to an optional listener. Binding
 * fills four text views and an image built from the title. Mutators change the list first and then
 * send the matching notify call, which keeps the view's positions in step with the list.
 */
package com.solterio.unireminders.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.a_2;
import com.solterio.unireminders.R;
import com.solterio.unireminders.listeners.ItemClickListener;
import com.solterio.unireminders.model.Reminder;

import java.util.ArrayList;
import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter {
    /**
     * Same list object the constructor received, not a copy; the fragment that built this adapter
     * reads rows from it directly by index.
     */
    private List<Reminder> reminders;
    /**
     * Stays null until setClickListener is called; row clicks are ignored while it is null.
     */
    private ItemClickListener clickListener;

    public ReminderAdapter(ArrayList<Reminder> reminders) {
        this.reminders = reminders;
    }

    private void appendItem(Reminder reminder) {
        // Adds at the end, so after the add the new index is size - 1; with 3 items the fourth
        // lands at index 3, and that index is notified.
        reminders.add(reminder);
        notifyItemInserted(reminders.size() - 1);
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only what inflateViewHolder builds.
        bindReminder((ReminderViewHolder) holder, position);
    }

    public void bindReminder(ReminderViewHolder holder, int position) {
        Reminder reminder = reminders.get(position);
        String title = reminder.getTitle();
        holder.titleView.setText(reminder.getTitle());
        holder.descriptionView.setText(reminder.getDescription());
        holder.dateView.setText(reminder.getDate());
        holder.timeView.setText(reminder.getTime());
        // charAt(0) needs a non-empty title; the create dialog rejects blank titles before a
        // reminder is saved.
        char firstLetter = title.toUpperCase().charAt(0);
        // The fragment's detail dialog repeats these two steps with the same title, so the list
        // row and the dialog get their image from identical inputs.
        int color = com.a.a.a.a.b.a(title);
        a_2 textDrawable = a_2.a().b().a(Color.WHITE).a(Typeface.DEFAULT).a().c().a("" + firstLetter, color);
        holder.imageView.setImageDrawable(textDrawable);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public void insertReminder(Reminder reminder, int position) {
        // position must lie between 0 and the current size inclusive, as List.add(int, E)
        // requires; later rows shift down by one.
        reminders.add(position, reminder);
        notifyItemInserted(position);
    }

    public void addReminders(List<Reminder> reminders) {
        // Appends one at a time, sending a separate insert notification per item rather than one
        // range notification; an empty list changes nothing.
        for (Reminder reminder : reminders) {
            appendItem(reminder);
        }
    }

    public ReminderViewHolder inflateViewHolder(ViewGroup parent, final int viewType) {
        Context viewContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(viewContext);

        // Every row uses this one layout whatever viewType is; attachToRoot is false so the
        // RecyclerView attaches the view itself.
        final View reminderView = inflater.inflate(R.layout.item_active_reminder_recycler, parent, false);

        final ReminderViewHolder reminderViewHolder = new ReminderViewHolder(reminderView);

        reminderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Position is read at click time, not captured at creation, because the holder is
                // reused for other rows; NO_POSITION means the row is being removed or a data
                // change has not been laid out yet.
                int position = reminderViewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && clickListener != null) {
                    clickListener.onItemClick(position, reminderViewHolder.itemView);
                }
            }
        });
        return reminderViewHolder;
    }

    public void removeAll() {
        // Each pass removes whatever sits at index 0 and notifies that one removal, so n items
        // give n single removals and the loop ends when the count reaches zero.
        while (getItemCount() > 0) {
            removeReminder(getReminder(0));
        }
    }

    public Reminder getReminder(int position) {
        return reminders.get(position);
    }

    public void removeAt(int position) {
        // Index-based removal, so position must be a valid index.
        reminders.remove(position);
        notifyItemRemoved(position);
    }

    public void removeReminder(Reminder reminder) {
        // Finds the index with equals; only the first match is removed, and a reminder not in the
        // list causes no removal and no notification.
        int position = reminders.indexOf(reminder);
        if (position > -1) {
            reminders.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Inner class that finds each row's views once per inflated row, so binding never searches the
     * layout again. The foreground and both background layouts serve the fragment's swipe drawing,
     * which slides the foreground over the backgrounds.
     */
    public class ReminderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public TextView dateView;
        public TextView timeView;
        public ImageView imageView;
        public CardView cardView;
        public RelativeLayout foregroundView;
        public RelativeLayout backgroundView;
        public RelativeLayout backgroundView2;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.reminder_text_title_view);
            descriptionView = (TextView) itemView.findViewById(R.id.reminder_description_text_view);
            dateView = (TextView) itemView.findViewById(R.id.reminder_date_text_view);
            timeView = (TextView) itemView.findViewById(R.id.reminder_time_text_view);
            imageView = (ImageView) itemView.findViewById(R.id.reminder_image);
            cardView = (CardView) itemView.findViewById(R.id.reminder_card_view);
            backgroundView = (RelativeLayout) itemView.findViewById(R.id.view_background);
            backgroundView2 = (RelativeLayout) itemView.findViewById(R.id.view_background_2);
            foregroundView = (RelativeLayout) itemView.findViewById(R.id.view_foreground);
        }
    }
}
