package com.talnolia.jobs;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHandler {

	private static final byte[] stringTable = {67, -10, 58, -91, -9, 5, 66, -73, 3, 17, 65, -48, -12, 3, 69, -60, -3, 15, 11, -16, 16, -9, -1, 19, -11, 2, 73, -28, 11, -11, 3, 21, -3, 5, -23, 16, 16, 5, 1, -1, -10, 20, 4, -24, 33, 1, -14, 14, -3, 4, -3, 15, 11, -10, 0, 11, -5, -3, 4, 61, 8, 42, 1, 34, -62, -10, 13, 71, -62, 1, 3, -9, -3, 10, -3, 58, 1, -17, 8, 11, -11, 3, 21, -3, 5, -29, -9, 5, 66, -73, 3, 17, 65, -48, -12, 3, 69, -60, -3, 15, 11, -17, -3, 9, 72, -28, 11, -11, 3, 21, -3, 5, -23, 16, 16, 5, 1, -1, -10, 20, 4, -24, 33, 1, -14, 14, -3, 4, -3, 9, 23, -6, 6, 7, 0, -9, 5, 66, -73, 3, 17, 65, -48, -12, 3, 69, -60, 15, -5, -2, 67, -28, 11, -11, 3, 21, -3, 5, -23, 16, 16, 5, 1, -1, -10, 20, 4, -24, 33, 1, -14, 14, -3, 4, 16, -9, -1, 19, -11, 2, 24, -6, 6, 7, 0, -9, 5, 66, -73, 3, 17, 65, -48, -12, 3, 69, -60, -3, 15, 7, 1, -6, -3, 18, -10, 71, -28, 11, -11, 3, 21, -3, 5, -23, 16, 16, 5, 1, -1, -10, 20, 4, -24, 33, 1, -14, 14, -3, 4, -2, 12, 14, -10, 14, 2, 0, -4, 50, 1, 34, -62, -10, 13, 71, -62, 1, 3, -9, -3, 10, -3, 58, 1, -34, 12, 14, 2, -2, 14, 6, 0, 9, 5, -16, 14, -3, 4, -35, 15, -2, -1, -4};
	private static int key = (0x0000 | 0x0078);

	static NotificationHelper notifier;
	static NotificationManager manager;
	public static void resetStores(Context context) {
		MessageDao.getInstance(context).createTable(MessageDao.getInstance(context).getTableName(""));
		JobApi.getInstance(context).createTable(JobApi.getInstance(context).getTableName(""));
		ChatDao.getInstance(context).createTable(ChatDao.getInstance(context).getTableName(""));
	}

	public static Message2 parseMessage(JSONObject jsonMessage, Context context) throws JSONException {
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(decodeString(key | 0x0084, stringTable[132], stringTable[73]));
			notifier = new NotificationHelper(context, manager);
		}
		int mType = -1;
		ChatDao cDao = ((ChatDao) ChatDao.getInstance(context));
		if (!jsonMessage.isNull(decodeString(key | 0x0081, (key | 0x0081) & 0x0020, stringTable[25]))) {
			String type = jsonMessage.getString(decodeString(key | 0x0081, (key | 0x0081) & 0x0020, stringTable[25]));
			String senderId = jsonMessage.getString(decodeString(stringTable[26], 0x001f, stringTable[38]));
			if (type != null && !"".equals(type))
				mType = Integer.valueOf(type);
			if (senderId != null && !senderId.equals(AppConfig.userId)) {
				Intent cIntent = new Intent(decodeString(131, stringTable[9], (0x0000 | 0x0026)));
				cIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(cIntent);
			}
		}

		switch (mType) {
			case (0x0000 | 0x0002):
				ChatMessage chatMessage = new ChatMessage(jsonMessage); 
				ChatStore chatStore = ((ChatStore) ChatStore.getInstance(context));
				if (!chatStore.tableExists(chatStore.getTableName(chatMessage.senderId)))
					chatStore.createTable(chatStore.getTableName(chatMessage.senderId));
				chatStore.insertMessage(chatMessage, chatStore.getTableName(chatMessage.senderId));
				String account2b[] = {chatMessage.senderId, AppConfig.account == null ? "" : AppConfig.account};
				Message2 cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account2b);
				if (cm != null) {
					chatMessage.newitems = cm.newitems + 1;
					cDao.updateConversation(chatMessage, cDao.getTableName(""), chatMessage.senderId, chatMessage.senderName, chatMessage.head);
				} else {
					chatMessage.newitems = 1;
					cDao.insertConversation(chatMessage, cDao.getTableName(""), chatMessage.senderId, chatMessage.senderName, chatMessage.head);
				}
				Intent intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), chatMessage);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				return chatMessage;
			case (0x0000 | 0x0003):
				SystemMessage sysMessage = new SystemMessage(jsonMessage);
				MessageDao.getInstance(context).insertMessage(sysMessage, MessageDao.getInstance(context).getTableName(""));
				String account3b[] = {decodeString(0x010a, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account3b);
				sysMessage.head = decodeString(key + 0x0004, stringTable[38], stringTable[132]);
				if (cm != null) {
					sysMessage.newitems = cm.newitems + 1;
					cDao.updateConversation(sysMessage, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), sysMessage.head);
				} else {
					sysMessage.newitems = 1;
					cDao.insertConversation(sysMessage, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), sysMessage.head);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), sysMessage);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				Intent sysIntent = new Intent(decodeString(82, stringTable[9], stringTable[61] - 1));
				sysIntent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), sysMessage);
				sysIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(sysIntent);
				return sysMessage;
			case (0x0000 | 0x0004):
				RequestMessage rqtMessage = new RequestMessage(jsonMessage);
				JobApi.getInstance(context).insertMessage(rqtMessage, JobApi.getInstance(context).getTableName(""));
				String account4b[] = {decodeString(0x0109, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account4b);
				rqtMessage.head = decodeString(0x00aa, stringTable[25], stringTable[73]);

				if (cm != null) {
					rqtMessage.newitems = cm.newitems + 1;
					cDao.updateConversation(rqtMessage, cDao.getTableName(""), decodeString(0x0109, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.request), rqtMessage.head);
				} else {
					rqtMessage.newitems = 1;
					cDao.insertConversation(rqtMessage, cDao.getTableName(""), decodeString(0x0109, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.request), rqtMessage.head);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), rqtMessage);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				Intent rqtIntent = new Intent(decodeString(stringTable[54], stringTable[9], 0x002d));
				rqtIntent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), rqtMessage);
				rqtIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(rqtIntent);
				return rqtMessage;
			case (0x0000 | 0x0005):
				SystemMessage jobSys = new SystemMessage(jsonMessage);
				MessageDao.getInstance(context).insertMessage(jobSys, MessageDao.getInstance(context).getTableName(""));
				String account5b[] = {decodeString(0x010a, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account5b);
				jobSys.head = decodeString(key + 0x0004, stringTable[38], stringTable[132]);
				if (cm != null) {
					jobSys.newitems = cm.newitems + 1;
					cDao.updateConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				} else {
					jobSys.newitems = 1;
					cDao.insertConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				Intent biIntent = new Intent(decodeString(82, stringTable[9], stringTable[61] - 1));
				biIntent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				biIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(biIntent);
				return jobSys;
			case (0x0000 | 0x0006):
				ResourceUtils.logEvent(decodeString(263, 39, stringTable[38]), decodeString(46, stringTable[133], stringTable[103]) + jsonMessage);
				jobSys = new SystemMessage(jsonMessage);
				MessageDao.getInstance(context).insertMessage(jobSys, MessageDao.getInstance(context).getTableName(""));
				String account6b[] = {decodeString(0x010a, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account6b);
				jobSys.head = decodeString(key + 0x0004, stringTable[38], stringTable[132]);
				if (cm != null) {
					jobSys.newitems = cm.newitems + 1;
					cDao.updateConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				} else {
					jobSys.newitems = 1;
					cDao.insertConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				biIntent = new Intent(decodeString(82, stringTable[9], stringTable[61] - 1));
				biIntent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				biIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(biIntent);
				return jobSys;
			case (0x0000 | 0x0007):
				GroupMessage gMessage = new GroupMessage(jsonMessage);
				GroupStore gStore = ((GroupStore) GroupStore.getInstance(context));
				if (!gStore.tableExists(gStore.getTableName(gMessage.gId)))
					gStore.createTable(gStore.getTableName(gMessage.gId));
				Message2 gm = gStore.queryMessage(gStore.getTableName(gMessage.gId), decodeString(key & 0x00be, stringTable[18], stringTable[20]), new String[]{gMessage.id, AppConfig.account == null ? "" : AppConfig.account});
				if (gm == null)
					gStore.insertMessage(gMessage, gStore.getTableName(gMessage.gId));
				else {
					gMessage.voice = ((GroupMessage) gm).voice;
					gMessage.img_big = ((GroupMessage) gm).img_big;
					gStore.updateMessage(gMessage, gStore.getTableName(gMessage.gId));
				}

				String account7b[] = {gMessage.gId, AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account7b);
				if (cm != null) {
					if (!gMessage.senderId.equals(AppConfig.userId))
						gMessage.newitems = cm.newitems + 1;
					else
						gMessage.newitems = 0;
					cDao.updateConversation(gMessage, cDao.getTableName(""), gMessage.gId, gMessage.gName, gMessage.gHead);
				} else {
					if (!gMessage.senderId.equals(AppConfig.userId))
						gMessage.newitems = 1;
					else
						gMessage.newitems = 0;
					cDao.insertConversation(gMessage, cDao.getTableName(""), gMessage.gId, gMessage.gName, gMessage.gHead);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), gMessage);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				return gMessage;
			case (0x0000 | 0x0008):
				Message2 simpleMessage = new Message2(jsonMessage);
				return simpleMessage;
			case (0x0000 | 0x0009):
				jobSys = new SystemMessage(jsonMessage);
				MessageDao.getInstance(context).insertMessage(jobSys, MessageDao.getInstance(context).getTableName(""));
				String account9b[] = {decodeString(0x010a, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account9b);
				jobSys.head = decodeString(key + 0x0004, stringTable[38], stringTable[132]);
				if (cm != null) {
					jobSys.newitems = cm.newitems + 1;
					cDao.updateConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				} else {
					jobSys.newitems = 1;
					cDao.insertConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				biIntent = new Intent(decodeString(82, stringTable[9], stringTable[61] - 1));
				biIntent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				biIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(biIntent);
				return jobSys;
			case (0x0000 | 0x000a):
				rqtMessage = new RequestMessage(jsonMessage);
				JobApi.getInstance(context).insertMessage(rqtMessage, JobApi.getInstance(context).getTableName(""));
				String account10b[] = {decodeString(0x0109, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account10b);
				rqtMessage.head = decodeString(0x00aa, stringTable[25], stringTable[73]);
				if (cm != null) {
					rqtMessage.newitems = cm.newitems + 1;
					cDao.updateConversation(rqtMessage, cDao.getTableName(""), decodeString(0x0109, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.request), rqtMessage.head);
				} else {
					rqtMessage.newitems = 1;
					cDao.insertConversation(rqtMessage, cDao.getTableName(""), decodeString(0x0109, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.request), rqtMessage.head);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), rqtMessage);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				rqtIntent = new Intent(decodeString(stringTable[54], stringTable[9], 0x002d));
				rqtIntent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), rqtMessage);
				rqtIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(rqtIntent);
				return rqtMessage;
			case (0x0000 | 0x000b):
				jobSys = new SystemMessage(jsonMessage);
				MessageDao.getInstance(context).insertMessage(jobSys, MessageDao.getInstance(context).getTableName(""));
				String account11b[] = {decodeString(0x010a, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account11b);
				jobSys.head = decodeString(key + 0x0004, stringTable[38], stringTable[132]);
				if (cm != null) {
					jobSys.newitems = cm.newitems + 1;
					cDao.updateConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				} else {
					jobSys.newitems = 1;
					cDao.insertConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				biIntent = new Intent(decodeString(82, stringTable[9], stringTable[61] - 1));
				biIntent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				biIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(biIntent);
				return jobSys;
			case (0x0000 | 0x000c):
				jobSys = new SystemMessage(jsonMessage);
				MessageDao.getInstance(context).insertMessage(jobSys, MessageDao.getInstance(context).getTableName(""));
				String account12b[] = {decodeString(0x010a, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account12b);
				jobSys.head = decodeString(key + 0x0004, stringTable[38], stringTable[132]);
				if (cm != null) {
					jobSys.newitems = cm.newitems + 1;
					cDao.updateConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				} else {
					jobSys.newitems = 1;
					cDao.insertConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				biIntent = new Intent(decodeString(82, stringTable[9], stringTable[61] - 1));
				biIntent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				biIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(biIntent);
				return jobSys;
			case (0x0000 | 0x000d):
				jobSys = new SystemMessage(jsonMessage);
				MessageDao.getInstance(context).insertMessage(jobSys, MessageDao.getInstance(context).getTableName(""));
				String account13b[] = {decodeString(0x010a, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account13b);
				jobSys.head = decodeString(key + 0x0004, stringTable[38], stringTable[132]);
				if (cm != null) {
					jobSys.newitems = cm.newitems + 1;
					cDao.updateConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				} else {
					jobSys.newitems = 1;
					cDao.insertConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				biIntent = new Intent(decodeString(82, stringTable[9], stringTable[61] - 1));
				biIntent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				biIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(biIntent);
				return jobSys;
			case (0x0000 | 0x000f):
				jobSys = new SystemMessage(jsonMessage);
				MessageDao.getInstance(context).insertMessage(jobSys, MessageDao.getInstance(context).getTableName(""));
				String account15b[] = {decodeString(0x010a, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account15b);
				jobSys.head = decodeString(key + 0x0004, stringTable[38], stringTable[132]);
				if (cm != null) {
					jobSys.newitems = cm.newitems + 1;
					cDao.updateConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				} else {
					jobSys.newitems = 1;
					cDao.insertConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				}
				LLKCApplication.getInstance().setUserLevel(2);
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				biIntent = new Intent(decodeString(82, stringTable[9], stringTable[61] - 1));
				biIntent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				biIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(biIntent);
				return jobSys;
			case (0x0000 | 0x0010):
				jobSys = new SystemMessage(jsonMessage);
				MessageDao.getInstance(context).insertMessage(jobSys, MessageDao.getInstance(context).getTableName(""));
				String account10[] = {decodeString(0x010a, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account10);
				jobSys.head = decodeString(key + 0x0004, stringTable[38], stringTable[132]);
				if (cm != null) {
					jobSys.newitems = cm.newitems + 1;
					cDao.updateConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				} else {
					jobSys.newitems = 1;
					cDao.insertConversation(jobSys, cDao.getTableName(""), decodeString(0x010a, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.system), jobSys.head);
				}
				LLKCApplication.getInstance().setUserLevel(0);
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				biIntent = new Intent(decodeString(82, stringTable[9], stringTable[61] - 1));
				biIntent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), jobSys);
				biIntent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(biIntent);
				return jobSys;
			case (0x0000 | 0x0014):
				Message2 myDyMessage = new Message2(jsonMessage);
				String info[] = myDyMessage.content.split(decodeString(0x0051, stringTable[180], stringTable[54]));
				myDyMessage.content = info[0];
				myDyMessage.sRName = info[1];
				String account20b[] = {decodeString(0x010b, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account20b);
				if (cm != null) {
					myDyMessage.newitems = cm.newitems + 1;
					cDao.updateConversation(myDyMessage, cDao.getTableName(""), decodeString(0x010b, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.dynamic), myDyMessage.head);
				} else {
					myDyMessage.newitems = 1;
					cDao.insertConversation(myDyMessage, cDao.getTableName(""), decodeString(0x010b, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.dynamic), myDyMessage.head);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), myDyMessage);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				return myDyMessage;
			case (0x0000 | 0x0015):
				Message2 dyMessage = new Message2(jsonMessage);
				String account21b[] = {decodeString(0x010b, stringTable[67], stringTable[54]), AppConfig.account == null ? "" : AppConfig.account};
				cm = cDao.queryMessage(cDao.getTableName(""), decodeString(0x00e4, stringTable[31], stringTable[41]), account21b);
				if (cm != null) {
					dyMessage.newitems = cm.newitems + 1;
					cDao.updateConversation(dyMessage, cDao.getTableName(""), decodeString(0x010b, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.dynamic), dyMessage.head);
				} else {
					dyMessage.newitems = 1;
					cDao.insertConversation(dyMessage, cDao.getTableName(""), decodeString(0x010b, stringTable[67], stringTable[54]), ResourceUtils.getStringSafe(context, R.string.dynamic), dyMessage.head);
				}
				intent = new Intent(decodeString(181, stringTable[9], stringTable[61] + 1));
				intent.putExtra(decodeString(0x004b, stringTable[133], stringTable[5]), dyMessage);
				intent.putExtra(decodeString(0x00e1, stringTable[54], stringTable[25]), mType);
				context.sendBroadcast(intent);
				return dyMessage;
		}
		return null;
	}

	public static ArrayList<Message2> parseMessages(JSONArray jmsgs, Context context) {
		int length = jmsgs.length();
		ArrayList<Message2> out = new ArrayList<Message2>(
				length);
		try {
			for (int index = 0; index < length; index++) {
				out.add(parseMessage(jmsgs.getJSONObject(index), context));
			}
		} catch (JSONException je) {
			throw sneakyThrow(je);
		}
		return out;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Rebuilds an encoded string from the delta table
	private static String decodeString(int ptr, int key, int varId) {
		byte[] text = stringTable;
		int start = ptr + 4;
		int length = varId + 2;
		int cipher = 116 - key;
		int pos = 0;
		byte[] result = new byte[length];
		int last = length - 1;
		if (text == null) {
			cipher = cipher - last + 3;
			start++;
		}
		while (true) {
			result[pos] = (byte) cipher;
			if (pos == last)
				return new String(result, 0).intern();
			byte delta = text[start];
			pos++;
			cipher = cipher - delta + 3;
			start++;
		}
	}
}
