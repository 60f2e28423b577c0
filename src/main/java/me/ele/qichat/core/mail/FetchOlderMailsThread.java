/*
 * A background thread that loads a page of older mail from one folder while it holds the
 * MailManager's lock. It fetches messages in a window of UIDs below the given one, keeps at most
 * the last ten, fetches their headers and hands them to receiveMessages as older mail. signUIDs
 * for the folder holds the starting UID only for the duration of that receiveMessages call, then
 * goes back to zero.
 */
package me.ele.qichat.core.mail;

import com.sun.mail.imap.IMAPFolder;

import java.util.Arrays;

class FetchOlderMailsThread extends Thread
{
	final MailManager owner;
	final int folderIndex;
	//此uid之前的邮件都会获取
	final long uid;
	
	FetchOlderMailsThread(MailManager owner, int folderIndex, long uid)
	{
		this.owner = owner;
		this.folderIndex = folderIndex;
		this.uid = uid;
	}
	
	@Override
	public void run()
	{
		synchronized (owner) // the folders are shared by the mail threads; see MailManager.receiveMessages
		{
			runLocked();
		}
	}

	private void runLocked()
	{
		javax.mail.Message[] messages = null;
		try
		{
			IMAPFolder folder = owner.getFolder(folderIndex);
			// With uid 1 or less, lastOne is below 1, so the call finishes with the older flag and
			// a zero count.
			long lastOne = uid - 1;
			//如果已经无更多邮件了就直接退出。
			if(lastOne < 1){
				owner.receiveHandler.onReceiveFinish(folderIndex, false, 0);
				folder.close(true);
				return;
			}

			javax.mail.Message[] msgs = null;
				// The window reaches back 999 UIDs and is clamped at 1. For example, uid 500 gives
				// UIDs 1 to 499, and uid 5000 gives 4001 to 4999.
				long firstOne = uid - 999;
				if (firstOne < 1)
					firstOne = 1;
				msgs = folder.getMessagesByUID(firstOne, lastOne);

			if (msgs.length == 0)
			{
				owner.receiveHandler.onReceiveFinish(folderIndex, false, 0);
				folder.close(true);
				return;
			}

			// 最多取数组的最后10条数据
			messages = Arrays.copyOfRange(msgs, msgs.length - 10 < 0 ? 0 : msgs.length - 10, msgs.length);
			// The kept slice is the tail of the result array. For example, 25 results keep indices
			// 15 to 24, and 4 results keep all four.
			MailManager.fetchHeaders(owner.folder[folderIndex], messages);
		}
		catch (Exception e)
		{
			// 有异常时直接返回 新邮件的偏移量不变
			e.printStackTrace();
			// On this path onReceiveFinish gets true, not the false used by the two empty cases,
			// and signUIDs is not touched.
			owner.receiveHandler.onReceiveFinish(folderIndex, true, 0);
			return;
		}
		
		// signUIDs is set only around receiveMessages. If that call throws, the reset to 0 below
		// does not run.
		owner.signUIDs[folderIndex] = uid;
		owner.receiveMessages(messages, folderIndex, true);
		owner.signUIDs[folderIndex] = 0;
	}
}
