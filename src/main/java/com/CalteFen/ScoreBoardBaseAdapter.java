/*
 * Fills a ListView with one row per score-board entry, one entry per over. Each row shows the
 * over, the expected run range, the actual run, and the given and win points. The entry's
 * AllowedBatting value switches the row between a closed state (inactive icon, range shown) and an
 * open state (active icon, play button). Tapping play opens an AddRunDialog and hands it the row's
 * views, the shared points view and the row position. After a successful submit, that dialog
 * updates those views and the entry in this adapter's list. checkPermission relaxes the calling
 * thread's StrictMode policy.
 */
package com.CalteFen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.LaziLoding.ImageLoader2;
import com.bean.beanScoreBoard;
import com.norroto.AddRunDialog;
import com.norroto.R;

import java.util.List;

public class ScoreBoardBaseAdapter extends BaseAdapter
{

	Activity context;
	List<beanScoreBoard> arrScoreBoard;
	int SelectedPosition = 0;
	ImageLoader2 imageLoader;
	ListView listViewScoreBoard;
	/**
	 * Total-points view passed to every dialog this adapter opens, so any submit can refresh it.
	 */
	TextView textViewPointValue;
	/**
	 * Replaced on every play tap; only the most recent dialog is held here.
	 */
	AddRunDialog addRunDialog;

	public ScoreBoardBaseAdapter(Activity context, List<beanScoreBoard> arrScoreBoardList, ListView listViewScoreBoard, TextView textViewPointValue)
	{
		this.context = context;
		this.arrScoreBoard = arrScoreBoardList;
		this.listViewScoreBoard = listViewScoreBoard;
		this.textViewPointValue= textViewPointValue;
				imageLoader = new ImageLoader2(context.getApplicationContext());
	}

	@Override
	public int getCount()
	{
		return arrScoreBoard.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return arrScoreBoard.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		// The row index doubles as the id.
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call rather than reusing convertView, so each call
		// builds and binds new views.
		View row = inflater.inflate(R.layout.item_score_board, parent, false);
		if (arrScoreBoard != null)
		{

			final ImageView imageActivieStatus = (ImageView) row.findViewById(R.id.imageActivieStatus);
			final ImageView imagePlayGame = (ImageView) row.findViewById(R.id.imagePlayGame);

			final TextView textOvers = (TextView) row.findViewById(R.id.textOvers);
			final TextView textGestRun = (TextView) row.findViewById(R.id.textGestRun);
			TextView textActualRun = (TextView) row.findViewById(R.id.textActualRun);
			TextView textGestPoint = (TextView) row.findViewById(R.id.textGestPoint);
			TextView textWinPoint = (TextView) row.findViewById(R.id.textWinPoint);

			textOvers.setText(arrScoreBoard.get(position).getOver().toString().trim());
			// Joins the two expected runs, e.g. ExpRun1 "10" and ExpRun2 "15" show as "10 to 15".
			textGestRun.setText(arrScoreBoard.get(position).getExpRun1().toString().trim() + " to " + arrScoreBoard.get(position).getExpRun2().toString().trim());
			textActualRun.setText(arrScoreBoard.get(position).getActualRun().toString().trim());
			textGestPoint.setText(arrScoreBoard.get(position).getGivenPoint().toString().trim());
			textWinPoint.setText(arrScoreBoard.get(position).getWinPoint().toString().trim());
			
			// Trimmed before comparing: only "0" means closed, and any other value, including an
			// empty string, leaves the row open for play.
			String AllowedBatting = arrScoreBoard.get(position).getAllowedBatting().toString().trim();

			if (AllowedBatting.equalsIgnoreCase("0"))
			{
				imageActivieStatus.setBackgroundResource(R.drawable.deactive_icon);
			}
			else
			{
				imageActivieStatus.setBackgroundResource(R.drawable.active_icon);
			}

			if (AllowedBatting.equalsIgnoreCase("0"))
			{
				imagePlayGame.setVisibility(View.GONE);
				textGestRun.setVisibility(View.VISIBLE);
			}
			else
			{
				imagePlayGame.setVisibility(View.VISIBLE);
				textGestRun.setVisibility(View.GONE);
			}

			imagePlayGame.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// A new dialog is built per tap with this row's views and position, so a
					// successful submit can update this row in place without redrawing the list.
					addRunDialog = new AddRunDialog(context, arrScoreBoard.get(position).getOverId(), textGestRun, imagePlayGame, imageActivieStatus,textViewPointValue,position);
					// Back and outside touches are disabled, so only the dialog's own buttons
					// close it.
					addRunDialog.setCancelable(false);
					addRunDialog.setCanceledOnTouchOutside(false);
					addRunDialog.show();
				}
			});
		}

		return row;
	}

	@SuppressLint("NewApi")
	public void checkPermission()
	{
		// Above Gingerbread (API level 9), replaces the current thread's StrictMode policy with one
		// that permits everything.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}
}
