/*
 * Walks user three from the home check tile into MetaIllList, opens the stage's check list and
 * marks a due check done with a note, a date and a photo. openChecks clicks the header, waits for
 * the ComperIllStates fragment's adapter to fill and returns its ListView; it is called again
 * after the save so the row is read from a fresh list. The photo enters by writing a small PNG to
 * the cache directory and saving it through ImageItemData before the add screen saves.
 */
package com.calladex.meta.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.background.multilpic.PhotoActivity;
import com.calladex.meta.medicalHistory.view.AddIllDetail;
import com.calladex.meta.medicalHistory.view.MetaIllList;
import com.calladex.meta.metamodel.HospitalinspectionModle;
import com.calladex.meta.view.selectPicture.model.ImageItem;
import com.calladex.meta.view.selectPicture.model.ImageItemData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The stage's check list (ComperIllStates, joined at the header of MetaIllList), one check marked done. */
@RunWith(AppTestRunner.class)
public class CheckListTest {

	static ListView openChecks(MetaIllList ills) throws Exception {
		ills.findViewById(R.id.ill_info).performClick();
		AppDriver.idle();
		// currentFragment is read after idling, once the header click has swapped fragments.
		final ComperIllStates checks = (ComperIllStates) ills.currentFragment;
		assertTrue(AppDriver.waitFor(() -> checks.adapter.getCount() > 0, 5000));
		return (ListView) checks.view.findViewById(R.id.listills);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aDueCheckIsMarkedDoneWithANoteAndAPhoto() throws Exception {
		HomeActivity home = HomeTabTest.login("13900000003");
		assertEquals(View.VISIBLE, home.findViewById(R.id.hometop3).getVisibility());
		assertEquals("产后复查", HomeTabTest.text(home, R.id.tv_home_check));
		home.findViewById(R.id.home_check).performClick();
		MetaIllList ills = (MetaIllList) AppDriver.next(home);
		// the header shows the stage's current check once the list came
		assertTrue(AppDriver.waitFor(() -> ((TextView) ills.findViewById(R.id.ill_days)).length() > 0, 5000));
		ListView list = openChecks(ills);
		assertTrue(list.getAdapter().getCount() >= 2);
		int due = 0;
		// The loop stops at the first row whose isfinished is 1, the value the due check carries
		// here; after the save that row reads 2.
		while (((HospitalinspectionModle) list.getAdapter().getItem(due)).getIsfinished() != 1) {
			due++;
		}
		// The row view is built straight from the adapter, so its click listeners run without the
		// list being laid out.
		View row = list.getAdapter().getView(due, null, list);
		String task = ((TextView) row.findViewById(R.id.ill_names)).getText().toString();
		row.findViewById(R.id.ill_names).performClick();
		// A check with no entry yet answers a click on its name with a toast.
		assertEquals("请先添加数据！", AppDriver.lastToast());

		row.findViewById(R.id.ill_add).performClick();
		final Activity add = AppDriver.next(ills);
		assertTrue(add instanceof AddIllDetail);
		File png = new File(add.getCacheDir(), "check.png");
		FileOutputStream out = new FileOutputStream(png);
		// A 20 × 20 PNG is enough for a picture the row can count.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageItem picked = new ImageItem();
		picked.setPath(png.getAbsolutePath());
		new ImageItemData(add).saveItems(Collections.singletonList(picked));
		((EditText) add.findViewById(R.id.ed_content)).setText("子宫恢复良好");
		add.findViewById(R.id.img_right).performClick();
		// The first save, without a date, is refused with a toast.
		assertEquals("请填写日期", AppDriver.lastToast());
		((EditText) add.findViewById(R.id.edaytimes)).setText("2020-03-08");
		add.findViewById(R.id.img_right).performClick();
		// The add screen finishes once the save has gone through, within eight seconds.
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		}, 8000));

		list = openChecks(ills);
		// A new row view is taken from the freshly loaded list rather than reusing the old one.
		row = list.getAdapter().getView(due, null, list);
		assertEquals(2, ((HospitalinspectionModle) list.getAdapter().getItem(due)).getIsfinished());
		assertEquals(task, ((TextView) row.findViewById(R.id.ill_names)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ill_days).getVisibility());
		assertEquals("2020", ((TextView) row.findViewById(R.id.ill_year)).getText().toString());
		assertEquals("子宫恢复良好", ((TextView) row.findViewById(R.id.ill_content_info)).getText().toString());
		// The count of 1 is the single picture saved through ImageItemData.
		assertEquals("1", ((TextView) row.findViewById(R.id.imge_count)).getText().toString());
		row.findViewById(R.id.pic_ill).performClick();
		assertTrue(AppDriver.next(ills) instanceof PhotoActivity);
	}
}
