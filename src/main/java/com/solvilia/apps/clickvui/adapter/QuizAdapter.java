/*
 * Shows each quiz entry as a row with its question and two answer buttons. A tap on either answer
 * becomes a "click_quiz" post of the user and quiz ids through ConnectData. The post's listener
 * gets code -1 when work starts and shows a progress dialog, then code 1 or 0. On 1 it compares
 * the tapped button's text with the correct answer, shows a right or wrong message followed by the
 * third answer field, and hands the quiz item to viewListener with code 1. On 0 it shows the
 * returned message.
 */
package com.solvilia.apps.clickvui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.dao.ConnectData;
import com.solvilia.apps.clickvui.dataobject.Quiz;
import com.solvilia.apps.clickvui.listener.ViewListener;
import com.solvilia.apps.clickvui.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizAdapter extends BaseAdapter {
	private Context context;
	private ViewListener viewListener;
	private Quiz quiz;
	private String userId;
	private Utils utils;

	public QuizAdapter(Context context, String userId, Quiz quiz,
			ViewListener viewListener) {
		this.context = context;
		this.viewListener = viewListener;
		this.quiz = quiz;
		this.userId = userId;

		utils = new Utils(context);
	}

	@Override
	public int getCount() {
		return quiz.getData().size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself as a boxed Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RelativeLayout relativeLayout = null;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.item_quiz,
					null);
		} else {
			relativeLayout = (RelativeLayout) view;
		}

		TextView tvQuestion = (TextView) relativeLayout
				.findViewById(R.id.tv_question);
		RadioButton rbAnswer1 = (RadioButton) relativeLayout
				.findViewById(R.id.rb_answer1);
		RadioButton rbAnswer2 = (RadioButton) relativeLayout
				.findViewById(R.id.rb_answer2);

		tvQuestion.setText(quiz.getData().get(position).getQuestion());

		// A reused row keeps the last question's texts and check, so both are cleared first. An
		// empty answer leaves its button blank. The answer texts must be non-null.
		rbAnswer1.setText("");
		rbAnswer2.setText("");
		rbAnswer1.setChecked(false);
		rbAnswer2.setChecked(false);
		if (!quiz.getData().get(position).getAnswer().getAnswer1().equals("")) {
			rbAnswer1.setText(quiz.getData().get(position).getAnswer()
					.getAnswer1());
		}

		if (!quiz.getData().get(position).getAnswer().getAnswer2().equals("")) {
			rbAnswer2.setText(quiz.getData().get(position).getAnswer()
					.getAnswer2());
		}

		// Each bind gives both buttons listeners built for the current position; the tapped view
		// itself tells which answer was chosen.
		rbAnswer1.setOnClickListener(onclick(position));
		rbAnswer2.setOnClickListener(onclick(position));

		return relativeLayout;
	}

	private View.OnClickListener onclick(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				try {
					JSONObject jsonObject = new JSONObject();
					// The request body is a JSON object holding user_id and the entry's quiz_id.
					jsonObject.put("user_id", userId);
					jsonObject.put("quiz_id", quiz.getData().get(position)
							.getQuizId());

					ConnectData.instance().post(context, "click_quiz",
							jsonObject, new ViewListener() {
								// Assigned only on code -1, so a code 1 or 0 must come after a -1
								// or dismiss is called on null.
								ProgressDialog progressDialog;

								@Override
								public void callback(int cmdID, Object object) {
									if (cmdID == 1) {
										progressDialog.dismiss();
										// The answer is judged by the button's displayed text, so
										// getCorrect must equal one of the two answer texts
										// exactly for a right answer to be found.
										if (((RadioButton) v)
												.getText()
												.equals(quiz.getData()
														.get(position)
														.getCorrect()))
											Toast.makeText(
													context,
													"Chúc mừng bạn đã trả lời đúng câu hỏi. "
															+ quiz.getData()
																	.get(position)
																	.getAnswer()
																	.getAnswer3(),
													Toast.LENGTH_LONG).show();
										else
											Toast.makeText(
													context,
													"Rất tiếc bạn đã trả lời sai câu hỏi. "
															+ quiz.getData()
																	.get(position)
																	.getAnswer()
																	.getAnswer3(),
													Toast.LENGTH_LONG).show();

										// viewListener hears code 1 with the quiz item after
										// either message, right or wrong.
										viewListener.callback(1, quiz.getData()
												.get(position));

									} else if (cmdID == 0) {
										progressDialog.dismiss();
										utils.showMessage((String) object);
									}

									// Checked apart from the 1/0 chain above; -1 only opens the
									// progress dialog with its processing text.
									if (cmdID == -1) {
										progressDialog = ProgressDialog.show(
												context, "", "Đang xử lý",
												true);
									}
								}
							});

				} catch (JSONException e) {
				}
			}
		};
	}

}
