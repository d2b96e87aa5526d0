/*
 * Reads the quiz list: parser fills data from a bare array, one Item per question, each holding
 * its id, question text, the "correct" string and a nested Answer that Gson builds from the
 * "answer" key's object.
 */
package com.solvilia.apps.clickvui.dataobject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The server sends the quizzes as a bare JSON array, which parser reads into data.
 */
public class Quiz {
	private List<Item> data;

	public static Quiz parser(String jsonArray) {
		Gson gson = new Gson();
		Quiz obj = new Quiz();
		// The TypeToken subclass carries the generic List<Item> type that erasure would otherwise
		// lose; an empty string leaves data null.
		obj.data = gson.fromJson(jsonArray, new TypeToken<List<Item>>() {
		}.getType());
		return obj;
	}

	public List<Item> getData() {
		return data;
	}

	public static class Item {
		@Expose
		@SerializedName("quiz_id")
		private String quizId;

		@Expose
		@SerializedName("question")
		private String question;

		@Expose
		@SerializedName("correct")
		private String correct;

		@Expose
		@SerializedName("answer")
		private Answer answer;

		public String getQuizId() {
			return quizId;
		}

		public String getQuestion() {
			return question;
		}

		public String getCorrect() {
			return correct;
		}

		public Answer getAnswer() {
			return answer;
		}
	}

	/**
	 * Each question has exactly three answer slots here; a reply without "answer" gives a null
	 * Answer, and an omitted answer key leaves that getter returning null.
	 */
	public static class Answer {
		@Expose
		@SerializedName("answer_1")
		private String answer1;

		@Expose
		@SerializedName("answer_2")
		private String answer2;

		@Expose
		@SerializedName("answer_3")
		private String answer3;

		public String getAnswer1() {
			return answer1;
		}

		public String getAnswer2() {
			return answer2;
		}

		public String getAnswer3() {
			return answer3;
		}
	}

}
