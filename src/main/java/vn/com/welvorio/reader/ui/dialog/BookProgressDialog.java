/*
 * Shows step-by-step progress for a known number of tasks in a dialog the back key can't close.
 * setTaskCount sizes and resets the run, and then each nextTask call shows a message and moves the
 * bar and the percent text forward. The cancel button runs an optional task from the caller and
 * then closes the dialog.
 */
package vn.com.welvorio.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.security.InvalidParameterException;

import vn.com.welvorio.reader.pack014.R;

public class BookProgressDialog extends Dialog {

	private ProgressBar mProgress;
	private TextView mMessage;
	private TextView mValue;
	private Runnable externalCancelTask;
	public final static int MAX_PROGRESS = 1000;
	private int taskCount = 0;
	private int currentTask = 0;

	public BookProgressDialog(Context context) {
		super(context);

		setCancelable(false);

		setContentView(R.layout.dialog_book_progress);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mProgress = (ProgressBar) findViewById(R.id.progress_bar);
		mMessage = (TextView) findViewById(R.id.text_progress_msg);
		mValue = (TextView) findViewById(R.id.text_progress_value);

		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	    		if(externalCancelTask!=null)externalCancelTask.run();
		    	dismiss();
			}
		});
	}

	public void setCancelTask(Runnable task){
		externalCancelTask = task;
	}
	
	public void setTaskCount(int count){
		// Zero is rejected because nextTask divides by this count.
		if(count==0)throw new InvalidParameterException();
		taskCount = count;
		currentTask = 0;
	}
	
	public void nextTask(String msg){
		// Progress counts the tasks finished before this call. With a count of 4, the second call
		// gives 1/4*1000 = 250, and after /10 it shows "25% (1/4)".
		float b=((float)currentTask)/taskCount*MAX_PROGRESS;
		mProgress.setProgress((int) b);
		
		b/=10;
		mValue.setText(String.format("%d%% (%d/%d)", (int)b, currentTask, taskCount));
		
		mMessage.setText(msg);

		currentTask++;		
	}
	
}
