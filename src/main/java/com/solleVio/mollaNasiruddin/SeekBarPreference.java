/*
 * Edits an integer preference in a dialog with a seek bar, bounded by minimum and maximum values
 * read from the XML attributes. The bar works in offsets from the minimum. Opening the dialog
 * loads the persisted value, and dragging updates currentValue and its label. Closing with the
 * positive button persists the value and notifies listeners. The summary is used as a format
 * string for the persisted value.
 */
package com.solleVio.mollaNasiruddin;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
	  private final int minValue, maxValue, defaultValue;
	  private int currentValue;

	  private TextView currentValueView;
	  private SeekBar seekBar;

	  public SeekBarPreference(Context context, AttributeSet attrs)
	  {
	    super(context, attrs);

	    String appNamespace = "http://schemas.android.com/apk/res/com.solleVio.birbol";
	    String androidNamespace = "http://schemas.android.com/apk/res/android";

	    // Missing attributes fall back to a range of 10 to 30 and a default of 21; the default
	    // comes from the android defaultValue attribute.
	    minValue = attrs.getAttributeIntValue(appNamespace, "minValue", 10);
	    maxValue = attrs.getAttributeIntValue(appNamespace, "maxValue", 30);
	    defaultValue = attrs.getAttributeIntValue(androidNamespace, "defaultValue", 21);
	  }

	  @Override
	  public CharSequence getSummary()
	  {
	    // The summary must be set and act as a format string: a summary of "Size: %d" with a
	    // stored 17 shows "Size: 17".
	    return String.format(super.getSummary().toString(), getPersistedInt(defaultValue));
	  }

	  @Override
	  protected View onCreateDialogView()
	  {
	    currentValue = getPersistedInt(defaultValue);

	    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = inflater.inflate(R.layout.dialog_slider, null);

	    TextView minText = (TextView) view.findViewById(R.id.min_value);
	    minText.setText(Integer.toString(minValue));
	    TextView maxText = (TextView) view.findViewById(R.id.max_value);
	    maxText.setText(Integer.toString(maxValue));

	    seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
	    // The bar counts from 0, so a range of 10 to 30 gives max 20, and a stored 17 gives
	    // progress 7.
	    seekBar.setMax(maxValue - minValue);
	    seekBar.setProgress(currentValue - minValue);
	    seekBar.setOnSeekBarChangeListener(this);

	    
	    currentValueView = (TextView) view.findViewById(R.id.current_value);
	    currentValueView.setText(Integer.toString(currentValue));
	    return view;
	  }

	  @Override
	  protected void onDialogClosed(boolean positiveResult)
	  {
	    super.onDialogClosed(positiveResult);
	    // A cancelled dialog keeps its changed value only in memory; the next opening reloads the
	    // stored value.
	    if (positiveResult)
	    {
	      if (shouldPersist())
	        persistInt(currentValue);
	      notifyChanged();
	    }
	  }

	  public void onProgressChanged(SeekBar seek, int value, boolean fromTouch)
	  {
	    // This converts the offset back to a value: progress 7 with a minimum of 10 gives 17.
	    currentValue = minValue + value;
	    currentValueView.setText(Integer.toString(currentValue));
	  }

	  // Unused
	  public void onStartTrackingTouch(SeekBar seek)
	  {
	  }

	  // Unused
	  public void onStopTrackingTouch(SeekBar seek)
	  {
	  }
	}
