/*
 * Inflates a one-letter header row, shows the letter given at construction and adds the row as
 * this container's only child; setLetter later replaces the text.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;

public final class AlphabetHeaderView extends LinearLayout {

  private View headerView;
  private TextView letterView;

  public AlphabetHeaderView(Context context, String letter) {
    super(context);

	LayoutInflater inflater = LayoutInflater.from(context);
	headerView = inflater.inflate(R.layout.contact_list_alphabet_view,null);
	headerView.setBackgroundResource(R.color.abc_bg_default);
	letterView = (TextView) headerView.findViewById(R.id.letter);
	letterView.setText(letter);
	// Inflating with a null parent leaves the row without usable layout params, so full width and
	// wrapped height are supplied here.
	addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


  }

  public void setLetter(String letter){
	  letterView.setText(letter);
  }


}
