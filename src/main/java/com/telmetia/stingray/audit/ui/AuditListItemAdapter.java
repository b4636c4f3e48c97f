/*
 * Shows audit entries in a RecyclerView, one row per entry, with a day header above a row whenever
 * its timestamp falls on a different day from the row before. The list is held by reference and
 * replaced as a whole by updateList, which redraws every row. Each row shows the time, the event,
 * and either the person's name or the raw audit data.
 */
package com.telmetia.stingray.audit.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.orcalib.audit.data.Audit;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.databinding.ListRowAuditBinding;

import java.util.Calendar;
import java.util.List;

public class AuditListItemAdapter extends RecyclerView.Adapter<AuditListItemAdapter.AuditViewHolder> {

  public Context mContext;
  public List<Audit> auditsList;


  public AuditListItemAdapter(Context context, List<Audit> audits) {
    super();
    this.mContext = context;
    this.auditsList = audits;
  }

  @NonNull
  @Override
  public AuditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    ListRowAuditBinding binding = ListRowAuditBinding
        .inflate(LayoutInflater.from(parent.getContext()), parent, false);

    return new AuditViewHolder(binding);
  }

  @Override
  public void onBindViewHolder(@NonNull AuditViewHolder holder,final int position) {

    boolean alreadyShown = false;


    // The first row has no row before it, so its header is always shown.
    if(position==0){
      //show always for first
      holder.textCalendarHolder.setVisibility(View.VISIBLE);
      holder.textCalendarHolder.setText(FormatUtility.getCalendarString(auditsList.get(position).getCalendarTimestamp(), mContext.getResources().getConfiguration().locale));

    }else if(position>0){

      Calendar cal = auditsList.get(position-1).getCalendarTimestamp();


      Calendar calnow = auditsList.get(position).getCalendarTimestamp();

      // the date header is only shown when the day changes from the previous row
      alreadyShown = cal.get(Calendar.YEAR) == calnow.get(Calendar.YEAR) &&
              cal.get(Calendar.MONTH) == calnow.get(Calendar.MONTH) &&
              cal.get(Calendar.DAY_OF_MONTH) == calnow.get(Calendar.DAY_OF_MONTH);


      // Only the adjacent row is compared, so same-day entries that are not next to each other
      // each get a header; rows at 23:50 and 00:10 of the next day get a header on the second row.
      if(!alreadyShown) {
        holder.textCalendarHolder.setVisibility(View.VISIBLE);
        holder.textCalendarHolder.setText(FormatUtility.getCalendarString(auditsList.get(position).getCalendarTimestamp(), mContext.getResources().getConfiguration().locale));

      }else{
        // GONE must be set explicitly because a recycled holder may still show the header from an
        // earlier row.
        holder.textCalendarHolder.setVisibility(View.GONE);
      }

    }else{
      holder.textCalendarHolder.setVisibility(View.GONE);
    }

    // A name is shown only when both parts are non-null and non-empty, as last name, comma, first
    // name with no space (A and B give A,B); otherwise the audit data is shown.
    if(auditsList.get(position).getLastName()!=null && !auditsList.get(position).getLastName().isEmpty() &&
        auditsList.get(position).getFirstName()!=null && !auditsList.get(position).getFirstName().isEmpty() ){

      String firstlast = auditsList.get(position).getLastName()+","+auditsList.get(position).getFirstName();
      holder.textEventData.setText(firstlast);
    }else{
       holder.textEventData.setText(auditsList.get(position).getAuditData());
    }

    holder.textTime.setText(FormatUtility.getCalendarTimeString(auditsList.get(position).getCalendarTimestamp(), mContext.getResources().getConfiguration().locale));
    holder.textAuditEvent.setText(auditsList.get(position).getAuditEvent());




  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return auditsList!=null ? auditsList.size() : 0;

  }

  /**
   * notifyDataSetChanged rebinds all rows, which also recomputes every day header.
   */
  public void updateList(List<Audit> auditsList){
    this.auditsList = auditsList;
    notifyDataSetChanged();
  }

  public final static class AuditViewHolder extends RecyclerView.ViewHolder
  {
    public TextView textTime, textAuditEvent,textEventData,textCalendarHolder;


    public AuditViewHolder(@NonNull ListRowAuditBinding binding) {
      super(binding.getRoot());
      this.textCalendarHolder = binding.auditTimestampHeader;
      this.textEventData = binding.auditEventData;
      this.textTime = binding.auditTimestamp;
      this.textAuditEvent = binding.auditEvent;

    }
  }


}
