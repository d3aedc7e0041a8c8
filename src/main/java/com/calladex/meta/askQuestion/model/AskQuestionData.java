/*
 * Reads and saves the ask-question data in three ways. Question history, doctor list, doctor info
 * and chat history are stored whole under fixed keys through SharedPreferencesUtil. Departments
 * and chat history items are kept as lists in ClassBuffer instances, built fresh on each call from
 * the constructor's Context. Chat and question messages are held only in this object's fields.
 */
package com.calladex.meta.askQuestion.model;

import android.content.Context;

import com.calladex.engine.dataSave.ClassBuffer;
import com.calladex.engine.dataSave.SharedPreferencesUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AskQuestionData {

	private Context context;

	private QuestionHistoryBean questionHistoryBean;
	private List<DepartmentBean> departmentBeans;
	private DoctorListBean doctorListBean;
	private DoctorInfoBean doctorInfoBean;
	private ChatHistoryBean chatHistoryBean;
	private ChatMessage chatMessage;
	private QuestionMessage questionMessage;
	private List<ChatHistoryItemBean> chatHistoryItemBeans;

	public AskQuestionData(Context context) {
		super();
		this.context = context;
	}

	public QuestionHistoryBean getQuestionHistoryBean() {

		return SharedPreferencesUtil.get("object",
				"QUESTION_HISTORY", null, QuestionHistoryBean.class);
	}

	public void saveQuestionHistoryBean(QuestionHistoryBean questionHistoryBean) {

		SharedPreferencesUtil.put("object", "QUESTION_HISTORY",
				questionHistoryBean);
	}

	public List<DepartmentBean> getDepartmentBeans() {

		ClassBuffer<DepartmentBean> buffer = new ClassBuffer<DepartmentBean>(
				context, 1001);
		return buffer.getAllBuffer();

	}

	public void saveDepartmentBeans(List<DepartmentBean> departmentBeans) {

		// A null list leaves the stored departments untouched, but an empty list still clears
		// them, because clearAllBuffer runs before the loop.
		if (departmentBeans != null) {
			ClassBuffer<DepartmentBean> buffer = new ClassBuffer<DepartmentBean>(
					context, 1001);
			buffer.clearAllBuffer();
			for (DepartmentBean departmentBean : departmentBeans) {
				buffer.putRequest(departmentBean);
			}
		}

	}

	public DoctorListBean getDoctorListBean() {

		return SharedPreferencesUtil.get("object",
				"DOCTOR_LIST", null, DoctorListBean.class);
	}

	public void saveDoctorListBean(DoctorListBean doctorListBean) {

		SharedPreferencesUtil.put("object", "DOCTOR_LIST", doctorListBean);
	}

	public DoctorInfoBean getDoctorInfoBean() {
		return SharedPreferencesUtil.get("object",
				"DOCTOR_INFO", null, DoctorInfoBean.class);
	}

	public void saveDoctorInfoBean(DoctorInfoBean doctorInfoBean) {

		SharedPreferencesUtil.put("object", "DOCTOR_INFO", doctorInfoBean);
	}

	public ChatHistoryBean getChatHistoryBean() {
		return SharedPreferencesUtil.get("object",
				"CHAT_HISTORY", null, ChatHistoryBean.class);
	}

	public void saveChatHistoryBean(ChatHistoryBean chatHistoryBean) {

		SharedPreferencesUtil.put("object", "CHAT_HISTORY", chatHistoryBean);

	}

	public ChatMessage getChatMessage() {
		return chatMessage;
	}

	public void saveChatMessage(ChatMessage chatMessage) {
		this.chatMessage = chatMessage;
	}

	public QuestionMessage getQuestionMessage() {
		return questionMessage;
	}

	public void saveQuestionMessage(QuestionMessage questionMessage) {

		this.questionMessage = questionMessage;
	}

	public List<ChatHistoryItemBean> getChatHistoryItemBeans() {

		ClassBuffer<ChatHistoryItemBean> buffer = new ClassBuffer<ChatHistoryItemBean>(
				context, 1002);
		return buffer.getAllBuffer();

	}

	public void saveChatHistoryItemBeans(
			List<ChatHistoryItemBean> chatHistoryItemBeans) {
		ClassBuffer<ChatHistoryItemBean> buffer = new ClassBuffer<ChatHistoryItemBean>(
				context, 1002);
		// The sorted list is written only when getChatHistoryItemBeans returns null. If anything
		// is already stored, this call changes nothing, and saveChatHistoryItemBean is the path
		// that adds single items.
		List<ChatHistoryItemBean> chat = getChatHistoryItemBeans();
		if (chat == null) {

			// sort by message id, newest first
			Collections.sort(chatHistoryItemBeans, new Comparator<ChatHistoryItemBean>() {
				@Override
				public int compare(ChatHistoryItemBean lhs, ChatHistoryItemBean rhs) {
					// An id that fails to parse leaves its value at 0. If lhs fails, both stay 0;
					// if only rhs fails, msgIdB stays 0. Example: ids "9" and "5" give 9 < 5 false
					// and not equal, so the result is -1 and "9" sorts first.
					int msgIdA = 0, msgIdB = 0;
					try {
						msgIdA = Integer.parseInt(lhs.getMessage_id());
						msgIdB = Integer.parseInt(rhs.getMessage_id());
					} catch (Exception ex) {}
					return msgIdA < msgIdB ? 1 : msgIdA == msgIdB ? 0 : -1;
				}
			});
			for (ChatHistoryItemBean chatHistoryItemBean : chatHistoryItemBeans) {
				// Unlike the comparator, this parse is not guarded, so a non-numeric id throws
				// NumberFormatException after the earlier items were already put.
				buffer.putRequest(chatHistoryItemBean,
						Integer.parseInt(chatHistoryItemBean.getMessage_id()));
			}

		}
	}

	public void saveChatHistoryItemBean(
			ChatHistoryItemBean chatHistoryItemBean) {
		ClassBuffer<ChatHistoryItemBean> buffer = new ClassBuffer<ChatHistoryItemBean>(
				context, 1002);
		List<ChatHistoryItemBean> chat = getChatHistoryItemBeans();
		// Walks the stored items from the end and stops at the first one whose id equals the new
		// item's id. The new item is written only if none matched.
		boolean found = false;
		// A null stored list starts i at -1, so the loop is skipped and the item is written.
		for (int i = chat == null ? -1 : chat.size() - 1; i >= 0; i--) {
			int oldMsgId = 0, currentMsgId = 0;
			// If a stored id fails to parse, both ids stay 0 and count as a match, so nothing is
			// written. If only the new id fails, it matches only a stored id of 0. Example: stored
			// ids 3 and 7 with new id 7 match at the last index, so nothing is written.
			try {
				oldMsgId = Integer.parseInt(chat.get(i).getMessage_id());
				currentMsgId = Integer.parseInt(chatHistoryItemBean.getMessage_id());
			} catch (Exception ex) {}
			if (oldMsgId == currentMsgId) {
				found = true;
				break;
			}
		}
		if (!found)
			buffer.putRequest(chatHistoryItemBean,
					Integer.parseInt(chatHistoryItemBean.getMessage_id()));

	}
}
