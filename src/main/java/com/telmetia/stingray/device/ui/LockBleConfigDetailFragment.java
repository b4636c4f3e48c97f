/*
 * Shows one lock's BLE configuration for viewing and editing, and saves it back through
 * DeviceSettingsController. onAttach reads permission, capture mode, device type, config data and
 * candidate names from the controller, so it must run before onCreateView, which leaves the page
 * when no lock parameters exist. onViewCreated fills the views from lockPrmtrs and config and
 * loads four lookup lists in the background. Delay labels open number pickers whose results return
 * to onActivityResult as "<n> sec" text. updateConfig copies every input back into lockPrmtrs and
 * config; the Save or Next menu item then writes the result to the lock, and the advanced row
 * hands off to the activity.
 */
package com.telmetia.stingray.device.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.telmetia.blecore.data.ConfigData;
import com.telmetia.blecore.data.parameters.ConfigurationParameters;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.DeviceNames;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.NumberPickerDialogFragment;
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.databinding.LockBleConfigureDeviceBinding;
import com.telmetia.stingray.device.data.LockTypes;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.PermissionController;
import com.telmetia.stingray.lookup.data.LookupManager;
import com.telmetia.stingray.lookup.data.LookupUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Fragment to configure lock data (name, lock type, relock delays, etc)
 */
public class LockBleConfigDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
  /**
   * Set to the hosting activity when it implements OnAdvancedConfigureListener; otherwise it stays
   * null and tapping the advanced row does nothing.
   */
  public OnAdvancedConfigureListener listener;
  /**
   * Names offered in the name spinner. When this list is not empty, the spinner replaces the
   * free-text name field. Outside capture mode, its first entry is the lock's current name.
   */
  public ArrayList<DeviceNames> deviceNamesList = new ArrayList<>();
  public EditText editName;
  /**
   * The lookup lists arrive asynchronously from LookupManager in onViewCreated and stay null until
   * then. Picker clicks are ignored while their list is null, and updateConfig skips the fail mode
   * until battFailValues has arrived.
   */
  public List<LookupModel> battFailValues;
  public List<LookupModel> lockTypeValues;
  public List<LookupModel> relockValues;
  public List<LookupModel> adaRelockValues;
  public List<LookupModel> proppedDoorValues;

  public RelativeLayout advanced;
  public SwitchCompat switchLockBeeper;
  public Spinner spinnerLockType;
  public TextView textModel;
  public SwitchCompat proppedDoorEnableSwitch;
  public SwitchCompat dpsEnableSwitch;
  public SwitchCompat antiTailgateEnableSwitch;
  public TextView textRelockDelay;
  public TextView textADARelockDelay;
  public TextView textProppedDoorLabel;
  public TextView textProppedDoor;
  public Spinner spinnerFailMode;
  public SwitchCompat switchInteriorBlinking;
  public SwitchCompat switchInteriorBlinkingRapidly;
  public TextView switchLockInteriorBlinkingRapidlyLabel;
  public TextView textADARelockDelayLabel;
  public TextView textRelockDelayLabel;
  public Spinner spinnerDeviceNames;

  /**
   * Taken from config in onAttach. onCreateView leaves the page when it is null, so the methods
   * that run after it treat it as present.
   */
  public ConfigurationParameters lockPrmtrs;
  /**
   * Computed once in onAttach for the SAVE_BLE_CONFIG action and the current role. It gates
   * editing, the picker clicks, the menu choice and saving.
   */
  public boolean hasPermission;
  /**
   * In capture mode the menu shows Next instead of Save, and the lock's current name is not put at
   * the head of deviceNamesList.
   */
  public boolean capture;
  public DeviceType deviceType;
  public ConfigData config;
  public Lazy<PermissionController> permissionController = KoinJavaComponent.inject(PermissionController.class);

  /**
   * Interface used pass the information back to the activity when the advanced page is
   * selected
   */
  @FunctionalInterface
  public interface OnAdvancedConfigureListener
  {
    /**
     * Called from onClick once the name check passes. updateConfig runs first only when the user
     * has permission.
     */
    void onConfigureAdvanceSelected();
  }

  public static LockBleConfigDetailFragment getInstance()
  {
    // Takes no arguments, because onAttach reads all page state from the DeviceSettingsController
    // singleton.
    return new LockBleConfigDetailFragment();
  }

  /**
   * Reads the permission, capture mode, device type and configuration of the current device
   */
  @Override
  public void onAttach(Context context)
  {
    try
    {
      listener = (OnAdvancedConfigureListener) context;
    }
    catch (ClassCastException e)
    {
      // The error is only logged, so the fragment still attaches with a null listener.
      AlLog.wtf("Class cast exception on activity to OnAdvancedConfigureListener");
    }

    DeviceSettingsController deviceSettingsController = DeviceSettingsController.getInstance();

    hasPermission = permissionController.getValue().hasPermission(PermissionController.Action.SAVE_BLE_CONFIG, EngageApplication.getRole());
    capture = deviceSettingsController.isCaptureMode();
    deviceType = deviceSettingsController.getCurrDeviceType();

    // config stays null when the controller holds no configuration; lockPrmtrs then stays null,
    // and onCreateView leaves the page.
    config = deviceSettingsController.getConfigData();
    if (config != null)
    {
      lockPrmtrs = config.getLockPrmtrs();
    }
    // The list is cleared and rebuilt only when the controller has names. With no names, whatever
    // the list already holds is kept.
    if (!deviceSettingsController.getDeviceNames().isEmpty())
    {
      deviceNamesList.clear();
      if (!capture && lockPrmtrs != null)
      {
        // Wraps the lock's current name so that it can be shown and selected in the same spinner
        // as the controller's names.
        DeviceNames currDeviceName = new DeviceNames(lockPrmtrs.getName(), 0.0, "");
        deviceNamesList.add(currDeviceName);
      }
      deviceNamesList.addAll(deviceSettingsController.getDeviceNames());
    }
    // Needed for onCreateOptionsMenu to be called, which adds the Save, Next or empty menu.
    setHasOptionsMenu(true);
    super.onAttach(context);
  }

  /**
   * Inflates the layout and binds the views used throughout the page
   */
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The binding is kept only as a local; the views used later are copied into fields so other
    // methods can reach them.
    LockBleConfigureDeviceBinding binding = LockBleConfigureDeviceBinding.inflate(inflater, container, false);

    // Setup inputs
    editName = binding.editLockName;
    spinnerLockType = binding.editLockType;
    textModel = binding.textLockModel;
    switchLockBeeper = binding.switchLockBeeper;
    dpsEnableSwitch = binding.switchDpsEnable;
    antiTailgateEnableSwitch = binding.switchImmediateRelockEnable;
    proppedDoorEnableSwitch = binding.switchLockProppedDoorEnable;
    textRelockDelay = binding.textLockRelockDelay;
    textADARelockDelay = binding.textLockADARelockDelay;
    textProppedDoorLabel = binding.proppedDoorLabel;
    textProppedDoor = binding.textLockProppedDoor;
    spinnerFailMode = binding.spinnerLockFailMode;

    advanced = binding.lockAdvancedLayout;

    switchInteriorBlinking = binding.switchLockInteriorBlinking;
    switchInteriorBlinkingRapidly = binding.switchLockInteriorBlinkingRapidly;
    switchLockInteriorBlinkingRapidlyLabel = binding.switchLockInteriorBlinkingRapidlyLabel;

    textADARelockDelayLabel = binding.textLockADARelockDelayLabel;
    textRelockDelayLabel = binding.textLockRelockDelayLabel;
    spinnerDeviceNames = binding.deviceNames;
    // Lock parameters are required to show the page
    if (lockPrmtrs == null)
    {
      // The error dialog is shown and the back stack popped before returning null. With no view,
      // the null check in onViewCreated skips all setup.
      DialogUtility.showError(getActivity(), getString(R.string.generic_error), getString(R.string.ui_errorReadingData));

      getActivity().getSupportFragmentManager().popBackStack();
      return null;
    }

    return binding.getRoot();
  }

  /**
   * Additional UI setup after the view has been laid out. Used to update the information
   * pulled from configuration and more setup on the UI
   *
   * @param view
   *     View after it has been inflated
   * @param savedInstanceState
   *     Saved instance state
   */
  @Override
  public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    if (view != null)
    {
      // Setup the UI based on permissions
      if (!hasPermission)
      {
        // In read-only mode the inputs are disabled and the switches are dimmed to half opacity.
        // The delay labels stay clickable, but onClick checks hasPermission before opening a
        // picker.
        editName.setFocusable(false);
        editName.setBackgroundColor(Color.TRANSPARENT); // Doesn't have the long line

        spinnerLockType.setEnabled(false);
        spinnerLockType.setBackgroundColor(Color.TRANSPARENT); // Doesn't have the long line

        spinnerFailMode.setEnabled(false);
        spinnerFailMode.setBackgroundColor(Color.TRANSPARENT); // Doesn't have the long line

        switchLockBeeper.setClickable(false);
        switchLockBeeper.setAlpha(0.5f);

        switchInteriorBlinking.setClickable(false);
        switchInteriorBlinking.setAlpha(0.5f);

        switchInteriorBlinkingRapidly.setClickable(false);
        switchInteriorBlinkingRapidly.setAlpha(0.5f);
      }

      // The lock types offered depend on the device type. An empty or null result leaves the type
      // spinner without an adapter.
      lockTypeValues = LockTypes.getLockTypes(deviceType);

      advanced.setOnClickListener(this);
      textRelockDelay.setOnClickListener(this);
      textADARelockDelay.setOnClickListener(this);
      textProppedDoor.setOnClickListener(this);

      // The array resource name is built from the device type. For example, DeviceType.MARLIN
      // gives "marlin_device_list". Each string in that array is used as a view tag.
      String deviceName = deviceType.name().toLowerCase(Locale.ROOT) + "_device_list";
      int resId = getResources().getIdentifier(deviceName, "array", getActivity().getPackageName());
      String[] deviceList = getResources().getStringArray(resId);

      for (String device : deviceList)
      {
        // Views whose tag appears in the device's array are made visible. Views not named there
        // keep the visibility set in the layout.
        if (view.findViewWithTag(device) != null)
        {
          view.findViewWithTag(device).setVisibility(View.VISIBLE);
        }
      }

      // The same check decides which input updateConfig reads the name from: the text field when
      // no names are listed, otherwise the spinner.
      if (deviceNamesList.isEmpty())
      {
        editName.setVisibility(View.VISIBLE);
        spinnerDeviceNames.setVisibility(View.GONE);

      }
      else
      {
        spinnerDeviceNames.setVisibility(View.VISIBLE);
        editName.setVisibility(View.GONE);
      }

      if (deviceType == DeviceType.KRILL_READER)
      {
        // Only KRILL_READER names get a length cap, taken from the max_length_for_device_name
        // integer resource.
        editName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_length_for_device_name))});
      }
      if (!deviceNamesList.isEmpty())
      {
        ArrayAdapter<DeviceNames> adapter = new DeviceNamesAdapter(getActivity(), android.R.layout.simple_spinner_item, deviceNamesList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        // attaching data adapter to spinner
        spinnerDeviceNames.setAdapter(adapter);
        // A null or empty stored name selects index 0. Outside capture mode, index 0 is the lock's
        // current-name entry built in onAttach. Any other name is matched by the controller
        // against the list.
        if (lockPrmtrs.getName() != null)
        {
          if (lockPrmtrs.getName().isEmpty())
          {
            spinnerDeviceNames.setSelection(0);
          }
          else
          {
            spinnerDeviceNames.setSelection(DeviceSettingsController.getInstance().getMatchingNameIndex(lockPrmtrs.getName(), deviceNamesList));
          }
        }
        else
        {
          spinnerDeviceNames.setSelection(0);
        }
      }
      else if (editName != null && lockPrmtrs.getName() != null)
      {
        editName.setText(lockPrmtrs.getName());
      }

      if (textModel != null)
      {
        String modelText = lockPrmtrs.getModel();
        if (modelText != null)
        {
          // A model of "unknown" in any case, or an empty model, shows as "Unknown". Any other
          // model is shown upper-cased, so "lems" displays as "LEMS". A null model leaves the
          // label unchanged.
          if ("unknown".equalsIgnoreCase(modelText) || modelText.isEmpty())
          {
            textModel.setText("Unknown");
          }
          else
          {
            textModel.setText(modelText.toUpperCase(Locale.getDefault()));
          }
        }
      }

      // With no lock types the spinner is only enabled; it gets no adapter and no listener, and
      // updateConfig skips the type.
      if (lockTypeValues == null || lockTypeValues.size() == 0)
      {
        spinnerLockType.setEnabled(true);
      }
      else
      {
        if (spinnerLockType != null)
        {
          SpinnerLookUpModelAdapter adapter = new SpinnerLookUpModelAdapter(getActivity(), android.R.layout.simple_spinner_item, lockTypeValues);
          adapter.setDropDownViewResource(R.layout.spinner_dropdown);

          // attaching data adapter to spinner
          spinnerLockType.setAdapter(adapter);
          // The listener is attached before setSelection. The spinner then reports its selection
          // through onItemSelected, which writes the type back into lockPrmtrs and re-runs
          // configureViewByFunction.
          spinnerLockType.setOnItemSelectedListener(this);

          String lockPrmtrsVal = lockPrmtrs.getType();
          if (lockPrmtrsVal != null)
          {
            // An unknown stored type falls back to index 0, since getSelectionIndex returns 0 when
            // no key matches.
            spinnerLockType.setSelection(getSelectionIndex(lockPrmtrsVal, lockTypeValues));
          }
          else
          {
            spinnerLockType.setSelection(0);
          }

          // The lock type of a Marlin LEMS model can't be changed
          if (deviceType == DeviceType.MARLIN && "lems".equalsIgnoreCase(lockPrmtrs.getModel()))
          {
            // The stored type is selected again before the spinner is disabled, so the Marlin LEMS
            // lock keeps its own type.
            spinnerLockType.setSelection(getSelectionIndex(lockPrmtrs.getType(), lockTypeValues));
            spinnerLockType.setEnabled(false);
          }
        }
      }

      // The click listener is attached only when the lock reports a propped-door enable value.
      // Each click then dims or enables the propped-door delay row through activateView.
      if (config.getLockPrmtrs() != null && config.getLockPrmtrs().getDoorPropDelayEnable() != null)
      {
        proppedDoorEnableSwitch.setChecked(config.getLockPrmtrs().getDoorPropDelayEnable());
        proppedDoorEnableSwitch.setOnClickListener(this);
      }

      // The beeper setting lives in the reader parameters, not the lock parameters. updateConfig
      // writes it back only when reader parameters exist.
      if (config.getRdrPrmtrs() != null && config.getRdrPrmtrs().getBeeperEnabled() != null)
      {
        switchLockBeeper.setChecked(config.getRdrPrmtrs().getBeeperEnabled());
      }

      // The delays show what the lock holds, in the "<value> sec" form that onClick and
      // updateConfig parse back.
      if (lockPrmtrs.getRelockDelay() != null)
      {
        textRelockDelay.setText(lockPrmtrs.getRelockDelay() + " sec");
      }

      if (lockPrmtrs.getAdaRelockDelay() != null)
      {
        textADARelockDelay.setText(lockPrmtrs.getAdaRelockDelay() + " sec");
      }

      if (lockPrmtrs.getDoorPropDelay() != null)
      {
        textProppedDoor.setText(lockPrmtrs.getDoorPropDelay() + " sec");
      }

      if (lockPrmtrs.getBlinkIntLed() != null)
      {
        switchInteriorBlinking.setChecked(lockPrmtrs.getBlinkIntLed());
      }

      if (lockPrmtrs.getRapidBlink() != null)
      {
        switchInteriorBlinkingRapidly.setChecked(lockPrmtrs.getRapidBlink());
      }

      if (config.getLockPrmtrs() != null && config.getLockPrmtrs().getAntiTailgateEnable() != null)
      {
        antiTailgateEnableSwitch.setChecked(config.getLockPrmtrs().getAntiTailgateEnable());
      }

      if (config.getLockPrmtrs() != null && config.getLockPrmtrs().getDpsEnable() != null)
      {
        dpsEnableSwitch.setChecked(config.getLockPrmtrs().getDpsEnable());
      }

      // Applies the function-type rules for the stored lock type straight away, before any spinner
      // callback runs.
      configureViewByFunction();

      // Load the look ups
      compositeDisposable.add(LookupManager.getInstance().getLookups(LookUpType.FAIL_MODE)
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(lookUpModels ->
                                                      {
                                                        battFailValues = lookUpModels;
                                                        SpinnerLookUpModelAdapter failModeAdapter = new SpinnerLookUpModelAdapter(getActivity(), android.R.layout.simple_spinner_item, lookUpModels);
                                                        failModeAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                                        spinnerFailMode.setAdapter(failModeAdapter);
                                                        spinnerFailMode.setSelection(getSelectionIndex(DeviceSettingsController.getInstance().getOrcaBattFailMode(lockPrmtrs.getBatteryFailMode()), lookUpModels));
                                                      },
                                                      throwable -> DialogUtility.showError(getActivity(), throwable instanceof Exception ? (Exception) throwable : new Exception(throwable))));

      // The relock, ADA relock and propped-door lists are only stored here. onClick uses them to
      // build the pickers, so a click made before a list arrives opens nothing.
      compositeDisposable.add(LookupManager.getInstance().getLookups(LookUpType.RELOCK_DELAY)
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(relockLookUpModels -> relockValues = relockLookUpModels,
                                                      throwable -> DialogUtility.showError(getActivity(), throwable instanceof Exception ? (Exception) throwable : new Exception(throwable))));

      compositeDisposable.add(LookupManager.getInstance().getLookups(LookUpType.ADA_RELOCK_DELAY)
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(adaRelockLookUpModels -> adaRelockValues = adaRelockLookUpModels,
                                                      throwable -> DialogUtility.showError(getActivity(), throwable instanceof Exception ? (Exception) throwable : new Exception(throwable))));

      compositeDisposable.add(LookupManager.getInstance().getLookups(LookUpType.PROPPED_DOOR)
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(proppedDoorLookUpModels -> proppedDoorValues = proppedDoorLookUpModels,
                                                      throwable -> DialogUtility.showError(getActivity(), throwable instanceof Exception ? (Exception) throwable : new Exception(throwable))));

      ((BaseActivity) getActivity()).showActionBar(true);
    }
  }

  /**
   * When item is selected from the picker or the list
   *
   * @param parent
   *     Parent view of the selected item
   * @param view
   *     View the named item is in
   * @param position
   *     Int value of the position in the picker or list
   * @param id
   *     Row id of the selected item
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Position indexes lockTypeValues. This is valid because the listener is only attached after
    // an adapter built from that same list.
    lockPrmtrs.setType((lockTypeValues.get(position).getKey()));
    configureViewByFunction();
  }

  /**
   * Configure the view visibility by function type
   */
  public final void configureViewByFunction()
  {
    String functionType;
    // Every view is reset to enabled and fully visible first. This way, switching from "apt" to
    // another type brings back the views that "apt" dimmed or hid.
    switchLockInteriorBlinkingRapidlyLabel.setAlpha(1.0f);
    switchInteriorBlinkingRapidly.setAlpha(1.0f);
    switchInteriorBlinkingRapidly.setEnabled(true);

    textADARelockDelayLabel.setAlpha(1.0f);
    textADARelockDelay.setVisibility(View.VISIBLE);
    textADARelockDelay.setEnabled(true);

    textRelockDelayLabel.setAlpha(1.0f);
    textRelockDelay.setVisibility(View.VISIBLE);
    textRelockDelay.setEnabled(true);

    functionType = lockPrmtrs.getType();
    if (functionType != null)
    {
      // Types are compared case-insensitively. "strm" and "office" only dim the rapid-blink
      // switch. "apt" dims it too and also hides both relock delay rows with INVISIBLE, so their
      // space in the layout stays. A null type leaves everything enabled.
      if ("strm".equalsIgnoreCase(functionType) || "office".equalsIgnoreCase(functionType))
      {
        switchLockInteriorBlinkingRapidlyLabel.setAlpha(0.5f);
        switchInteriorBlinkingRapidly.setAlpha(0.5f);
        switchInteriorBlinkingRapidly.setEnabled(false);
      }
      if ("apt".equalsIgnoreCase(functionType))
      {
        switchLockInteriorBlinkingRapidlyLabel.setAlpha(0.5f);
        switchInteriorBlinkingRapidly.setAlpha(0.5f);
        switchInteriorBlinkingRapidly.setEnabled(false);

        textADARelockDelayLabel.setAlpha(0.5f);
        textADARelockDelay.setVisibility(View.INVISIBLE);
        textADARelockDelay.setEnabled(false);

        textRelockDelayLabel.setAlpha(0.5f);
        textRelockDelay.setVisibility(View.INVISIBLE);
        textRelockDelay.setEnabled(false);
      }
    }
  }

  /**
   * When nothing was selected from the list
   *
   * @param parent
   *     Parent view of the not selected item
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
    // Do nothing.
  }

  /**
   * When click events occur
   *
   * @param view
   *     View of the item clicked on
   */
  @Override
  public void onClick(View view)
  {
    // When the label is empty or holds no "<number> sec" value, 0 is looked up as the current value.
    int clickedSubText = 0;
    String textToTranslate;
    // Request codes 1, 2 and 3 tie each picker to the matching case in onActivityResult.
    switch (view.getId())
    {
      case R.id.textLockRelockDelay:
        if (hasPermission)
        {
          textToTranslate = textRelockDelay.getText().toString();
          if (!textToTranslate.isEmpty())
          {
            // The label is expected in the "<number> sec" form written by onViewCreated and
            // onActivityResult. For example, "30 sec" gives 30, which is then matched against the
            // lookup keys as "30".
            clickedSubText = FormatUtility.tryParseInt(translateTextViewToString(textToTranslate));
          }
          if (relockValues != null)
          {
            // The picker opens at the lookup position of the current value. For example, a "30
            // sec" label looks up the key "30".
            showPickerFragment(relockValues, LookupUtil.getLookUpModelPosition(relockValues, String.valueOf(clickedSubText)),
                               getString(R.string.ui_lockRelockDelayLabel), 1);
          }
        }
        break;
      case R.id.textLockADARelockDelay:
        if (hasPermission)
        {
          textToTranslate = textADARelockDelay.getText().toString();
          if (!textToTranslate.isEmpty())
          {
            clickedSubText = FormatUtility.tryParseInt(translateTextViewToString(textToTranslate));
          }
          if (adaRelockValues != null)
          {
            showPickerFragment(adaRelockValues, LookupUtil.getLookUpModelPosition(adaRelockValues, String.valueOf(clickedSubText)),
                               getString(R.string.ui_lockADARelockDelayLabel), 2);
          }
        }
        break;
      case R.id.switchLockProppedDoorEnable:
        // Only adjusts how the delay row looks. The switch state itself is saved by updateConfig.
        activateView(proppedDoorEnableSwitch.isChecked(), textProppedDoorLabel, textProppedDoor);
        break;
      case R.id.textLockProppedDoor:
        if (hasPermission)
        {
          textToTranslate = textProppedDoor.getText().toString();
          if (!textToTranslate.isEmpty())
          {
            clickedSubText = FormatUtility.tryParseInt(translateTextViewToString(textToTranslate));
          }
          if (proppedDoorValues != null)
          {
            showPickerFragment(proppedDoorValues, LookupUtil.getLookUpModelPosition(proppedDoorValues, String.valueOf(clickedSubText)),
                               getString(R.string.ui_lockProppedDoorLabel), 3);
          }
        }
        break;
      case R.id.lockAdvancedLayout:
        if (listener != null)
        {
          // A name is required only when the free-text field is the input, that is, when
          // deviceNamesList is empty. The hint turns orange to mark the field.
          if (TextUtils.isEmpty(editName.getText().toString()) && deviceNamesList != null && deviceNamesList.isEmpty())
          {
            DialogUtility.showError(getActivity(), getString(R.string.ui_bleErrorLockConfig), getString(R.string.ui_bleErrorName));
            editName.setHintTextColor(getResources().getColor(R.color.orangeTextColor));
            editName.setHint(R.string.ui_loginRegisterNameHint);
          }
          else
          {
            if (hasPermission)
            {
              // Without permission the edits are not copied into lockPrmtrs, but the advanced page
              // still opens.
              updateConfig();
            }

            listener.onConfigureAdvanceSelected();
          }
        }
        break;
    }
  }

  /**
   * Used to properly configure view
   *
   * @param enableData
   *     if the switch is clicked
   * @param labelTextView
   *     label text view to adjust
   * @param targetTextView
   *     data text view to adjust
   */
  public static void activateView(Boolean enableData, TextView labelTextView, TextView targetTextView)
  {
    // A true value restores full opacity and enables the value view. A false value dims both views
    // to half and disables the value view. enableData is a Boolean that is unboxed here.
    if (targetTextView != null)
    {
      if (enableData)
      {
        labelTextView.setAlpha(1.0f);
        targetTextView.setAlpha(1.0f);
        targetTextView.setEnabled(true);
      }
      else
      {
        labelTextView.setAlpha(0.5f);
        targetTextView.setAlpha(0.5f);
        targetTextView.setEnabled(false);
      }
    }
  }

  /**
   * Used to get the selection index
   */
  public final int getSelectionIndex(String stringToCompare, List<LookupModel> list)
  {
    // Keys are compared case-insensitively, so "APT" matches a key "apt". A null stringToCompare
    // never matches and gives 0.
    for (int i = 0; i < list.size(); i++)
    {
      if (list.get(i).getKey().equalsIgnoreCase(stringToCompare))
      {
        return i;
      }
    }

    return 0; // Return location 0 that is the default in the array if we do not find a match
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    // Read-only users get an empty menu. Users who can save get Save outside capture mode and Next
    // in capture mode. Both items lead to the same save path.
    if (!hasPermission)
    {
      inflater.inflate(R.menu.general_empty_actions, menu);
    }
    else if (!capture)
    {
      inflater.inflate(R.menu.group_save_actions, menu);
    }
    else
    {
      inflater.inflate(R.menu.general_next_actions, menu);
    }

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case R.id.menuItemNext:
      case R.id.menuItemSave:
        if (hasPermission)
        {
          // Same name rule as the advanced-row click: an empty name blocks saving only when the
          // free-text field is the input.
          if (TextUtils.isEmpty(editName.getText().toString()) && deviceNamesList.isEmpty())
          {
            DialogUtility.showError(getActivity(), getString(R.string.ui_bleErrorLockConfig), getString(R.string.ui_bleErrorName));
            editName.setHintTextColor(getResources().getColor(R.color.orangeTextColor));
            editName.setHint(R.string.ui_loginRegisterNameHint);
          }
          else if (getResources().getBoolean(R.bool.exception_roleBased_permission) && EngageApplication.getProfile().getActiveAccount().getRoleName()
                                                                                                         .equalsIgnoreCase("Operator"))
          {
            DialogUtility.showError(getActivity(), new BleException(getResources().getString(R.string.permission_denied)));
          }
          else
          {
            // updateConfig must run first so config holds the values on screen. The controller's
            // copy is then updated, the saving progress is shown, and the current BLE device is
            // renamed before the write to the lock starts.
            updateConfig();

            DeviceSettingsController deviceSettingsController = DeviceSettingsController.getInstance();
            // Update configuration settings
            deviceSettingsController.updateConfigData(config);

            ((BaseActivity) getActivity()).setProgress(getString(R.string.progress_saving));

            deviceSettingsController.getCurrBleDevice().setName(lockPrmtrs.getName());
            deviceSettingsController.writeConfigToLock(config);
          }
        }
        else
        {
          DialogUtility.showError(getContext(), getString(R.string.generic_error), getString(R.string.ui_lockActionNotAllowed));
        }
        break;
      default:
    }

    // Called for every item, including Save and Next after they are handled above.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Shows the picker fragment dialog
   *
   * @param list
   *     List of lookup values to work with
   * @param selection
   *     Current selected items
   */
  public final void showPickerFragment(List list, int selection, String title, int requestCode)
  {
    // setTargetFragment routes the picker's result back to this fragment's onActivityResult with
    // the given request code.
    NumberPickerDialogFragment pickerFragment = NumberPickerDialogFragment.newInstance(0, list, selection, title);
    if (pickerFragment != null)
    {
      pickerFragment.setTargetFragment(this, requestCode);
      pickerFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
      pickerFragment.show(getActivity().getSupportFragmentManager(), "numberPicker");
    }
  }

  /**
   * When the activity is returned to the front of the screen and an onActivityResult was
   * fired
   *
   * @param requestCode
   *     Specific request code for which section to inspect
   * @param resultCode
   *     If the return code is OK
   * @param data
   *     Returned Intent data
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    int value;
    String result;

    // The codes match those passed to showPickerFragment from onClick. Any other code is ignored.
    switch (requestCode)
    {
      case 1: // Relock delay
        if (resultCode == Activity.RESULT_OK)
        {
          value = 0;
          // A result with no "value" extra is shown as "0 sec". A result that is not RESULT_OK
          // leaves the label unchanged.
          if (data.hasExtra("value"))
          {
            value = data.getIntExtra("value", value);
          }

          // The label is written in the "<n> sec" form that onClick and updateConfig read back
          // with translateTextViewToString.
          result = String.valueOf(value) + " sec";
          textRelockDelay.setText(result);
        }
        break;
      case 2: // ADA Relock delay
        if (resultCode == Activity.RESULT_OK)
        {
          value = 0;
          if (data.hasExtra("value"))
          {
            value = data.getIntExtra("value", value);
          }

          result = String.valueOf(value) + " sec";
          textADARelockDelay.setText(result);
        }
        break;
      case 3: // Propped Door
        if (resultCode == Activity.RESULT_OK)
        {
          value = 0;
          if (data.hasExtra("value"))
          {
            value = data.getIntExtra("value", value);
          }

          result = String.valueOf(value) + " sec";
          textProppedDoor.setText(result);
        }
        break;
      default:
    }
  }

  /**
   * Just used to translate a substring for parsing the appended seconds
   * from the text views
   */
  public static String translateTextViewToString(String stringToFilter)
  {
    String returnedString;
    // Returns the text before the first space only when that space is past index 0. For example,
    // "30 sec" gives "30", while "", "30" and " sec" all give "0".
    if (stringToFilter.indexOf(" ") > 0)
    {
      returnedString = String.valueOf(stringToFilter.substring(0, stringToFilter.indexOf(" ")));
    }
    else
    {
      returnedString = String.valueOf(0);
    }
    return returnedString;
  }

  /**
   * Internal utility used to update the config variable
   * and lock parameters with user data
   */
  public final void updateConfig()
  {
    // Hides the soft keyboard opened for the name field before the values are read.
    final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(editName.getWindowToken(), 0);
    String deviceName;
    // The name comes from the text field when it is shown. Otherwise it is the deviceNamesList
    // entry at the spinner's selected position.
    if (editName.getVisibility() == View.VISIBLE)
    {
      deviceName = editName.getText().toString();
    }
    else
    {
      if (deviceNamesList.isEmpty())
      {
        if (spinnerDeviceNames.getVisibility() != View.VISIBLE)
        {
          deviceName = "";
        }
        else
        {
          deviceName = deviceNamesList.get(spinnerDeviceNames.getSelectedItemPosition()).getDeviceName();
        }
      }
      else
      {
        deviceName = deviceNamesList.get(spinnerDeviceNames.getSelectedItemPosition()).getDeviceName();
      }
    }
    String relockDelay = translateTextViewToString(textRelockDelay.getText().toString());
    String adaRelockDelay = translateTextViewToString(textADARelockDelay.getText().toString());
    String proppedDoorDelay = translateTextViewToString(textProppedDoor.getText().toString());

    // The selected lookup key is mapped back to the BLE fail-mode value. The fail mode is skipped
    // until the fail-mode lookup has arrived.
    if (battFailValues != null && battFailValues.size() > 0 && spinnerFailMode != null)
    {
      String battFailMode = DeviceSettingsController.getInstance().getBleBattFailMode(battFailValues.get(spinnerFailMode.getSelectedItemPosition()).getKey());
      lockPrmtrs.setBatteryFailMode(battFailMode);
    }

    // The type is taken from the spinner position even when the spinner is disabled. For a Marlin
    // LEMS lock this keeps the stored type, which was selected before the spinner was disabled.
    if (lockTypeValues != null && lockTypeValues.size() > 0 && spinnerLockType != null)
    {
      lockPrmtrs.setType(lockTypeValues.get(spinnerLockType.getSelectedItemPosition()).getKey());
    }

    lockPrmtrs.setName(deviceName);
    // The delays come from the label text, so a field never picked keeps the lock's delay it was
    // loaded with, and a label without a space yields 0.
    lockPrmtrs.setRelockDelay(FormatUtility.tryParseInt(relockDelay));
    lockPrmtrs.setAdaRelockDelay(FormatUtility.tryParseInt(adaRelockDelay));
    lockPrmtrs.setDoorPropDelay(FormatUtility.tryParseInt(proppedDoorDelay));

    // The reader parameters hold the beeper setting. It is written only when reader parameters
    // exist, mirroring how onViewCreated read it.
    if (config.getRdrPrmtrs() != null)
    {
      config.getRdrPrmtrs().setBeeperEnabled(switchLockBeeper.isChecked());
    }

    // Switch states are copied even when configureViewByFunction disabled them. For example, the
    // rapid-blink value is saved unchanged for "strm" locks.
    lockPrmtrs.setBlinkIntLed(switchInteriorBlinking.isChecked());
    lockPrmtrs.setRapidBlink(switchInteriorBlinkingRapidly.isChecked());
    lockPrmtrs.setDoorPropDelayEnable(proppedDoorEnableSwitch.isChecked());
    lockPrmtrs.setAntiTailgateEnable(antiTailgateEnableSwitch.isChecked());
    lockPrmtrs.setDpsEnable(dpsEnableSwitch.isChecked());
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // With no signed-in profile an error is shown, and pressing its button pops the page off the
    // back stack.
    if (EngageApplication.getProfile() == null)
    {
      DialogUtility.showError(getContext(), getString(R.string.generic_error), getString(R.string.ui_permission_error),
                              (dialog, which) -> getActivity().getSupportFragmentManager().popBackStack());
    }
  }
}
