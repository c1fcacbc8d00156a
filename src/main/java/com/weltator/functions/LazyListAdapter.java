/*
 * Feeds a list of five icon-set rows, each showing five images plus a name and a credit line.
 * getView inflates or reuses a row, wraps its views in an Icons holder and queues the holder with
 * its position. A background ThumbLoader thread takes the queued pairs in order, looks up their
 * images and texts in IconsDef, and posts an ImageSetter to the handler so that views change only
 * on the adapter's creating thread. The queue's monitor guards both the queue and the loader's
 * running flag, which observer registration switches off and on.
 */
package com.weltator.functions;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltator.myclockwidget.R;

import java.util.LinkedList;
import java.util.Queue;

public class LazyListAdapter extends BaseAdapter {

	Activity activity;
	int index = 0;
	/**
	 * Bound to the constructing thread, which must have a looper, normally the UI thread, for
	 * posted setters to reach the views.
	 */
	private Handler handler = new Handler();
	private ThumbLoader loader = new ThumbLoader();
	/**
	 * Static, so IconsDef case 3 sees the reading from the most recently built adapter; the
	 * "theme" preference gives true when unset.
	 */
	static public boolean isLight = true;

	public LazyListAdapter(Context context, Activity act) {
		// The first loader thread starts with running already true, so registerDataSetObserver
		// does not start a second one while this one lives.
		new Thread(loader).start();
		activity = act;
		isLight = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("theme", true);
	}

	public int getCount() {
		// Fixed at five, matching IconsDef's cases for positions 0 to 4.
		return 5;
	}

	/**
	 * A list lets go of its adapter when it leaves the window or takes another one; the loader
	 * thread then ends, and a list that takes the adapter again starts a new one.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		synchronized (loader.q) {
			loader.running = false;
			loader.q.notify();
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		synchronized (loader.q) {
			if (!loader.running) {
				loader.running = true;
				new Thread(loader).start();
			}
		}
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		Log.v(this.toString(), "getItemId(" + position + ")");
		return position;
	}

	public View getView(int pos, View convert, ViewGroup parent) {
		View rowView;
		if (convert == null) {
			rowView = activity.getLayoutInflater().inflate(
					R.layout.icons_selector, parent, false);
		} else {
			rowView = convert;
		}

		// Because the queue and the handler are both first-in first-out, a recycled row that is
		// queued twice gets the later position's setter last, and that setter wins.
		Icons ic = new Icons(rowView);

		loader.enqueue(Pair.create(pos, ic));

		return rowView;
	}

	private class ThumbLoader implements Runnable {

		/**
		 * Also serves as the lock for running and as the object that run waits on.
		 */
		private Queue<Pair<Integer, Icons>> q = new LinkedList<Pair<Integer, Icons>>();
		public boolean running = true;

		public void enqueue(Pair<Integer, Icons> item) {
			synchronized (q) {
				// notify wakes the loader if it is waiting on an empty queue.
				q.add(item);
				q.notify();
			}
		}

		/**
		 * Waits only while the queue is empty and the loader runs. Each item is taken under the
		 * queue's monitor and posts one setter through handler, which is bound to the looper of the
		 * thread that built the adapter.
		 */
		public void run() {
			while (running) {
				final Pair<Integer, Icons> p;
				synchronized (q) {
					while (running && q.isEmpty()) {
						try {
							q.wait();
						} catch (InterruptedException e) {
							Log.e(this.toString(), e.getMessage());
						}
					}
					// Stops even with items still queued, so rows pending at shutdown are dropped.
					if (!running)
						break;
					p = q.remove();
				}

				// The lookup runs off the UI thread, and only the view changes are posted.
				handler.post(new ImageSetter(p.second, IconsDef
						.getIcons(p.first), IconsDef.getTvs(p.first)));
			}
		}
	}

	private class ImageSetter implements Runnable {

		int[] ids;
		String[] texts;
		Icons view;

		public ImageSetter(Icons view, int[] icons, String[] tvs) {
			this.view = view;
			// Copies both arrays, so the setter keeps its own values.
			ids = icons.clone();
			texts = tvs.clone();
		}

		public void run() {
			view.firstIcon.setImageResource(ids[0]);
			view.secondIcon.setImageResource(ids[1]);
			view.thirdIcon.setImageResource(ids[2]);
			view.fourthIcon.setImageResource(ids[3]);
			view.fifthIcon.setImageResource(ids[4]);
			// texts[0] is the set's name and texts[1] its credit line, as IconsDef.getTvs builds
			// them.
			view.linkText.setText(texts[1]);
			view.nameText.setText(texts[0]);
		}
	}

	public static class IconsDef {
		/**
		 * Index i fills icon slot i+1, with the images IconSetSelector shows. Case 3 depends on
		 * isLight.
		 */
		public static int[] getIcons(int pos) {
			// A position outside 0 to 4 matches no case and gets back this array unfilled, with
			// five zero ids.
			int[] result = new int[5];
			switch (pos) {
			case 0:
				result[0] = R.drawable.sunny1;
				result[1] = R.drawable.sunny1n;
				result[2] = R.drawable.chance_snow;
				result[3] = R.drawable.mostly_sunny;
				result[4] = R.drawable.rain;
				break;
			case 1:
				result[0] = R.drawable.sunnyd1;
				result[1] = R.drawable.sunnydn1;
				result[2] = R.drawable.cofraind1;
				result[3] = R.drawable.thunderstormd1;
				result[4] = R.drawable.raind1;
				break;
			case 2:
				result[0] = R.drawable.sunny_clean_d;
				result[1] = R.drawable.sunny_clean_n;
				result[2] = R.drawable.cloudy_clean;
				result[3] = R.drawable.mostlysunny_clean_d;
				result[4] = R.drawable.rain_clean;
				break;
			case 3:
				result[0] = isLight ? R.drawable.sunny_clight_d
						: R.drawable.sunny_light_d;
				result[1] = isLight ? R.drawable.sunny_clight_n
						: R.drawable.sunny_light_n;
				result[2] = isLight ? R.drawable.cloudy_clight
						: R.drawable.cloudy_light;
				result[3] = isLight ? R.drawable.mostlycloudy_clight_d
						: R.drawable.mostlycloudy_light_d;
				result[4] = isLight ? R.drawable.showers_clight
						: R.drawable.showers_light;
				break;
			case 4:
				result[0] = R.drawable.myclear_day;
				result[1] = R.drawable.myclear_night;
				result[2] = R.drawable.mycofsnow_day;
				result[3] = R.drawable.mymostlycloudy_day;
				result[4] = R.drawable.myrain;
				break;
			}
			return result;
		}

		public static String[] getTvs(int pos) {
			String[] result = new String[2];
			switch (pos) {
			case 0:
				result[0] = "Android Weather";
				result[1] = "by pixelsmith link: http://pixelsmith.example/art/Android-Weather-Icons-180719113";
				break;
			case 1:
				result[0] = "Droplets";
				result[1] = "by Unknown link: http://www.wwvalue.com/design/free-weather-icons-huge-collection.html";
				break;
			case 2:
				result[0] = "Clean";
				result[1] = "by Sam Rivers link: http://samrivers.example/shots/12703-Weather-Icons-Refined-Again";
				break;
			case 3:
				result[0] = "Climacons";
				result[1] = "by Jordan Hale link: http://jordanhale.example/climacons/";
				break;
			case 4:
				result[0] = "Sticky";
				result[1] = "by StickerMaker link: http://stickermaker.example/art/Sticker-Weather-Icons-78827487";
				break;
			// Any other position gets the same texts as position 4.
			default:
				result[0] = "Sticky";
				result[1] = "by StickerMaker link: http://stickermaker.example/art/Sticker-Weather-Icons-78827487";
				break;
			}
			return result;
		}
	}

}
