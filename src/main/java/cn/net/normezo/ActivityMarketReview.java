/*
 * Shows a grading pop-up layout and wires its buttons. The confirm button gets a
 * SureClickListener, while a tap on the root view, the finish button or the cancel button goes
 * through a DismissClickListener.
 */
package cn.net.normezo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.net.normezo.base.BaseActivity;

public class ActivityMarketReview extends BaseActivity {

	SharedPreferences sharedPreferences;
	private View rootView;
	private ImageButton finishBtn;
	private Button cancelBtn, sureBtn;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.act_pop_grade);
	// Opens the private "nectar" preferences store; nothing else in this class reads the field.
	sharedPreferences = getSharedPreferences("nectar", MODE_PRIVATE);
	rootView = this.findViewById(R.id.rootView);
	finishBtn = (ImageButton) this.findViewById(R.id.finishBtn);
	cancelBtn = (Button) this.findViewById(R.id.cancelBtn);
	sureBtn = (Button) this.findViewById(R.id.sureBtn);
	
	sureBtn.setOnClickListener(new SureClickListener(this));
	rootView.setOnClickListener(new DismissClickListener(this));
	finishBtn.setOnClickListener(new DismissClickListener(this));
	cancelBtn.setOnClickListener(new DismissClickListener(this));
}

}
