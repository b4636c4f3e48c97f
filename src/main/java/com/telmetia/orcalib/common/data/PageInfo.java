/*
 * Paging metadata mapped by Gson from a response: current page, items per page, total items and a
 * list of Href/Rel links. getNextPage scans those links for the one marked next. Only the three
 * count strings travel through a Parcel. A copy rebuilt from a parcel therefore has null paging
 * links, and its getNextPage returns null.
 */
package com.telmetia.orcalib.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PageInfo implements Parcelable {

    @SerializedName("CurrentPage")
    private String currentPage;
    @SerializedName("ItemsPerPage")
    private String itemsPerPage;
    @SerializedName("PagingLinks")
    private ArrayList<PagingLinks> pagingLinks;
    @SerializedName("TotalItems")
    private String totalItems;

    public PageInfo() {
        // Required empty constructor
    }

    /**
     * Reads itemsPerPage, totalItems and currentPage in the same order writeToParcel writes them.
     */
    public PageInfo(Parcel in) {
        itemsPerPage = in.readString();
        totalItems = in.readString();
        currentPage = in.readString();
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    public String getCurrentPage() {
        return currentPage;
    }

    public String getItemsPerPage() {
        return itemsPerPage;
    }

    /**
     * Returns the Href of the first link whose Rel equals "next", ignoring case, and whose Href is
     * non-null. For example, links [prev, NEXT with /p3] give /p3. It returns null when the list
     * is null or nothing matches. A link whose Rel is null makes the equalsIgnoreCase call throw.
     */
    public String getNextPage() {
        if (this.getPagingLinks() != null) {
            for (PagingLinks pgLink : this.getPagingLinks()) {
                if(pgLink.getOrder().equalsIgnoreCase("next") && pgLink.getLink() != null){
                    return pgLink.getLink();
                }
            }
        }
        return null;
    }

    public ArrayList<PagingLinks> getPagingLinks() {
        return pagingLinks;
    }

    public String getTotalItems() {
        return totalItems;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setItemsPerPage(String itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public void setPagingLinks(ArrayList<PagingLinks> pagingLinks) {
        this.pagingLinks = pagingLinks;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemsPerPage);
        dest.writeString(totalItems);
        dest.writeString(currentPage);
    }

    /**
     * Inner, non-static class holding one paging link, with Href stored as link and Rel as order.
     */
    public class PagingLinks {
        @SerializedName("Href")
        private String link;
        @SerializedName("Rel")
        private String order;

        public String getLink() {
            return link;
        }

        public String getOrder() {
            return order;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }


}
