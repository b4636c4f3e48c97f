/*
 * Builds the app's navigation drawer with the MaterialDrawer library. The drawer has an account
 * header with one profile per account of the current profile, two sticky items at the bottom, and
 * a role-dependent list of main items read from paired string-array resources. createDrawer keeps
 * the activity and the header in static fields that outlive the call. It restores the selection
 * from the static drawerId when that field is set. Callers supply every click and header listener;
 * the class's own navigation callback reports the click as not consumed.
 */
package com.telmetia.stingray.common.utility;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.telmetia.orcalib.user.data.Account;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.ArrayList;

public class DrawerBuilder implements Drawer.OnDrawerNavigationListener {

    /**
     * Item to reselect on the next createDrawer call; when it is null the drawer selects
     * identifier 0, which is the first main item.
     */
    public static IDrawerItem drawerId;
    /**
     * Replaced on every createDrawer call, so it holds the header of the most recently built
     * drawer only.
     */
    public static AccountHeader drawerHeader;
    /**
     * Activity from the latest createDrawer call; the header and the sticky-item tag strings are
     * built from it.
     */
    public static Activity mActivity;


    @Override
    public boolean onNavigationClickListener(View clickedView) {
        // Returning false tells the library the navigation click was not consumed here.
        return false;
    }


    public static Drawer createDrawer(Activity activity,
                                      Drawer.OnDrawerItemClickListener onDrawerItemClickListener,
                                      Drawer.OnDrawerNavigationListener onDrawerNavigationListener,
                                      AccountHeader.OnAccountHeaderListener accountHeaderListener,
                                      AccountHeader.OnAccountHeaderSelectionViewClickListener accountHeaderSelectionViewClickListener) {

        mActivity = activity;

        ArrayList<Account> accounts = EngageApplication.getProfile().getAccount();
        ArrayList<IProfile> profiles = new ArrayList<>();

        // Each account becomes a profile whose name is its translated role name, whose email slot
        // shows the account name and whose tag holds the activation link. The text tile uses the
        // first character, so every account name must be non-empty or substring(0, 1) throws.
        for (Account account : accounts) {
            TextDrawable roleTile =
                    new TextDrawable(
                            70,
                            account.getName().substring(0, 1)
                    );
            profiles.add(
                    new ProfileDrawerItem()
                            .withName(account.translation(account.getRoleName()))
                            .withEmail(account.getName())
                            .withTag(account.getActivationLink())
                            .withIcon(roleTile)
            );
        }

        // Profile images are hidden in this header, and selection and selection-view clicks go to
        // the caller's listeners.
        drawerHeader = new AccountHeaderBuilder()
                .withActivity(mActivity)
                .withTypeface(Typeface.DEFAULT)
                .withHeaderBackground(R.color.primary_dark)
                .withTextColorRes(R.color.baseTextWhiteColor)
                .withAccountHeader(R.layout.material_drawer_header)
                .withOnAccountHeaderListener(accountHeaderListener)
                .withOnAccountHeaderSelectionViewClickListener(accountHeaderSelectionViewClickListener)
                .withProfileImagesVisible(false)
                .withProfiles(profiles)
                .build();

        // Fully qualified because this class has the same simple name as the library builder. The
        // sticky items use identifiers 12 and 11 and carry their resolved string as tag, so a
        // click listener can match on tag text.
        Drawer drawerMain = new com.mikepenz.materialdrawer.DrawerBuilder()
                .withActivity(activity)
                .withHeaderDivider(true)
                .withAccountHeader(drawerHeader)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)
                .withFooterDivider(true)
                .withCloseOnClick(true)
                .addStickyDrawerItems(
                        new PrimaryDrawerItem()
                                .withName(R.string.ui_drawerItemManageMyAccount)
                                .withTag(mActivity.getResources().getString(R.string.ui_drawerItemManageMyAccount))
                                .withIcon(FontAwesome.Icon.faw_user)
                                .withIdentifier(12L),
                        new PrimaryDrawerItem()
                                .withName(R.string.ui_drawerItemAboutEngage)
                                .withTag(mActivity.getResources().getString(R.string.ui_drawerItemAboutEngage))
                                .withIcon(FontAwesome.Icon.faw_life_ring)
                                .withIdentifier(11L))
                .withOnDrawerItemClickListener(onDrawerItemClickListener)
                .withOnDrawerNavigationListener(onDrawerNavigationListener)
                .build();

        String[] stockArrayIcons;
        String[] stockArrayItems;
        // The Operator check comes first, so an Operator gets the operator arrays even when
        // isNonEngageManaged() is true. In each pair, the icons array needs at least as many
        // entries as the items array.
        if (EngageApplication.getRole().equalsIgnoreCase("Operator")) {
            stockArrayIcons = activity.getResources().getStringArray(R.array.ui_drawericons_operator);
            stockArrayItems = activity.getResources().getStringArray(R.array.ui_draweritems_operator);
        } else if (AlAccountSettings.isNonEngageManaged()) {
            stockArrayIcons = activity.getResources().getStringArray(R.array.ui_drawericons_oem);
            stockArrayItems = activity.getResources().getStringArray(R.array.ui_draweritems_oem);
        } else {
            stockArrayIcons = activity.getResources().getStringArray(R.array.ui_drawericons);
            stockArrayItems = activity.getResources().getStringArray(R.array.ui_draweritems);
        }

        int drawerPosition = 0;

        // Each main item's identifier is its array position: with items A and B, A gets 0 and B
        // gets 1. Each icon string must be the exact name of a FontAwesome.Icon constant or
        // valueOf throws. Identifiers stay distinct from the sticky 11 and 12 only while there are
        // at most 11 main items.
        for (String item : stockArrayItems) {
            drawerMain.addItem(new PrimaryDrawerItem()
                    .withName(item)
                    .withTag(item)
                    .withIcon(FontAwesome.Icon.valueOf(stockArrayIcons[drawerPosition]))
                    .withIdentifier(drawerPosition));
            drawerPosition++;
        }

        if (drawerId != null) {
            // Passing false selects the item without firing the item click listener.
            drawerMain.setSelection(drawerId, false);
        } else {
            drawerMain.setSelection(0L, false);
        }

        return drawerMain;
    }
}
