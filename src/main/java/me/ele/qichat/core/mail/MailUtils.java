/*
 * Parses JavaMail MIME messages into the app's Email objects: header fields and flags, the main
 * text, a short plain-text preview, inline images written to a per-message cache folder, and
 * attachments. Attachment parts found while parsing are kept per mail type in inputStreamMaps, so
 * AttachmentDownloadTask can stream them later without refetching. DOWN_LIST marks downloads in
 * progress, and listeners receive their progress. The part walkers recurse through multipart and
 * message/rfc822 content. writeStreamToFile writes to a ".temp" name and renames it afterwards,
 * and it rejects names that resolve outside the target folder.
 */
package me.ele.qichat.core.mail;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sun.mail.imap.IMAPFolder;
import com.support.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import me.ele.qichat.app.App;
import me.ele.qichat.app.bean.Email;

public class MailUtils {

    /**
     * Indexed by Email.getType(), which must be 0, 1 or 2, since only three maps exist. Each map
     * links a decoded attachment name to its body part, so equally named attachments of one type
     * share a single entry.
     */
    public final static HashMap<String, BodyPart>[] inputStreamMaps = new HashMap[3];

    /**
     * Holds UID plus file name while AttachmentDownloadTask copies that attachment.
     */
    public static Set<String> DOWN_LIST = new HashSet<>();

    /**
     * Subfolder of the disk cache; getCacheDir nests username, type and UID beneath it.
     */
    public static final String cacheDirName = "email";

    static {
        inputStreamMaps[0] = new HashMap<>();
        inputStreamMaps[1] = new HashMap<>();
        inputStreamMaps[2] = new HashMap<>();
    }

    /**
     * Fills header fields only; ParseContent reads the body. Each recipient kind is stored as an
     * address string and a name string from getReceiveAddress. The message must be a MimeMessage.
     */
    public static void ParseInfo(Email email, Message message) throws IOException, MessagingException {

        MimeMessage mm = (MimeMessage) message;
        email.setSubject(getSubject(mm));
        getFrom(mm, email);
        String[] toReceivers = getReceiveAddress(mm, Message.RecipientType.TO);
        email.setTo(toReceivers[0]);
        email.setToName(toReceivers[1]);

        String[] copyTos = getReceiveAddress(mm, Message.RecipientType.CC);
        email.setCopyTo(copyTos[0]);
        email.setCopyToName(copyTos[1]);

        String[] bccTos = getReceiveAddress(mm, Message.RecipientType.BCC);
        email.setBcc(bccTos[0]);
        email.setBccName(bccTos[1]);
        email.setSentDate(mm.getSentDate());
        email.setRead(isSeen(mm));
        email.setFlag(isFlag(mm));
        email.setContainAttach(isContainAttachment(mm));
    }

    public static void ParseContent(Email email, Message message) throws IOException,
            MessagingException {

        MimeMessage mm = (MimeMessage) message;
        List<String> textContents = new ArrayList<String>();
        getMailTextContent(mm, textContents);
        String mail = "";
        // With two or more text parts, the second is used if it is longer, e.g. a plain part
        // followed by a longer HTML part yields the HTML. Parts after the second are ignored.
        if (textContents.size() > 1 && textContents.get(1).length() > textContents.get(0).length()) {
            mail = textContents.get(1);
        } else if (textContents.size() > 0) {
            mail = textContents.get(0);
        }
        // The trailing space is added even when no text part was found.
        email.setContent(mail + " ");
    }

    public static String getSubject(MimeMessage mimeMessage) throws MessagingException,
            UnsupportedEncodingException {
        // A missing subject is replaced before decoding, so decodeText always receives a string.
        String subject = mimeMessage.getSubject();
        if (subject == null)
            subject = "";
        subject = MimeUtility.decodeText(subject);
        return subject;
    }

    public static void getFrom(MimeMessage mimeMessage, Email email) throws MessagingException,
            UnsupportedEncodingException {
        Address[] froms = mimeMessage.getFrom();
        if (froms != null && froms.length >= 1) {
            InternetAddress address = (InternetAddress) froms[0];
            String emailAddr = address.getAddress();
            email.setFrom(emailAddr);
            // A decoded display name gets a trailing space; without one, the bare address serves
            // as the name.
            String personal = address.getPersonal();
            if (personal != null) {
                personal = MimeUtility.decodeText(personal) + " ";
            } else {
                personal = emailAddr;
            }
            email.setFromName(personal);
        } else {
            email.setFrom("");
            email.setFromName("");
        }
    }

    /**
     * Returns comma-joined addresses and comma-joined names in the same order, with the address
     * standing in for a missing name. For example, "Ann" <a@x> and b@y give ["a@x,b@y",
     * "Ann,b@y"]. A null type reads all recipients.
     */
    public static String[] getReceiveAddress(MimeMessage mimeMessage,
                                             Message.RecipientType type) throws MessagingException {
        StringBuffer addrs = new StringBuffer();
        StringBuffer names = new StringBuffer();
        Address[] addresses;
        if (type == null) {
            addresses = mimeMessage.getAllRecipients();
        } else {
            addresses = mimeMessage.getRecipients(type);
        }

        if (addresses != null && addresses.length >= 1) {
            for (int i = 0, len = addresses.length; i < len; i++) {
                InternetAddress address = (InternetAddress) addresses[i];
                String addr = address.getAddress();
                addrs.append(addr).append(",");
                String name = address.getPersonal();
                if (name == null) {
                    name = addr;
                }
                names.append(name).append(",");
            }
            //去掉最后的逗号
            addrs.deleteCharAt(addrs.length() - 1);
            names.deleteCharAt(names.length() - 1);
            return new String[]{addrs.toString(), names.toString()};
        } else {
            return new String[]{"", ""};
        }
    }

    public static boolean isSeen(MimeMessage mimeMessage) throws MessagingException {
        return mimeMessage.getFlags().contains(Flags.Flag.SEEN);
    }

    /**
     * True whenever a Disposition-Notification-To header is present, whatever its value.
     */
    public static boolean isReplySign(MimeMessage mimeMessage) throws MessagingException {
        boolean replysign = false;
        String needreply[] = mimeMessage
                .getHeader("Disposition-Notification-To");
        if (needreply != null) {
            replysign = true;
        }
        return replysign;
    }

    public static boolean isFlag(MimeMessage mimeMessage) throws MessagingException {
        return mimeMessage.getFlags().contains(Flags.Flag.FLAGGED);
    }

    /**
     * Only the first X-Priority header counts. "1" or "High" is tested before "5" or "Low", so "1
     * (Highest)" maps to urgent and "5 (Lowest)" to low. Anything else, or no header, maps to
     * normal.
     */
    public static String getPriority(MimeMessage mimeMessage) throws MessagingException {
        String priority = "普通";
        String[] headers = mimeMessage.getHeader("X-Priority");
        if (headers != null) {
            String headerPriority = headers[0];
            if (headerPriority.indexOf("1") != -1
                    || headerPriority.indexOf("High") != -1)
                priority = "紧急";
            else if (headerPriority.indexOf("5") != -1
                    || headerPriority.indexOf("Low") != -1)
                priority = "低";
            else
                priority = "普通";
        }
        return priority;
    }

    /**
     * A leaf counts as an attachment when its Content-Type mentions "name" or "application".
     * Nested multiparts are searched, and the first hit returns true at once. Parts must be
     * MimeMultipart and MimeBodyPart for the casts to hold.
     */
    public static boolean isContainAttachment(Part part) throws IOException,
            MessagingException {
        boolean flag = false;
        if (part.isMimeType("multipart/*")) {
            MimeMultipart multipart = (MimeMultipart) part.getContent();
            int count = multipart.getCount();
            for (int i = 0; i < count; i++) {
                MimeBodyPart bodyPart = (MimeBodyPart) multipart.getBodyPart(i);
                if (bodyPart.isMimeType("multipart/*")) {
                    flag = isContainAttachment(bodyPart);
                } else {
                    String contype = bodyPart.getContentType();
                    if (contype.indexOf("name") != -1
                            || contype.indexOf("application") != -1) {
                        flag = true;
                    }
                }
                if (flag)
                    return flag;
            }
        } else if (part.isMimeType("message/rfc822")) {
            flag = isContainAttachment((Part) part.getContent());
        }
        return flag;
    }

    /**
     * If the final file already exists, nothing is written, so repeated saveSrcs passes do not
     * rewrite images. The folder check runs first, so a bad name throws even when a file exists.
     */
    private static void writeStreamToFile(InputStream is, String filePath,
                                          String fileName) throws IOException {

        File file = new File(filePath + "/" + fileName);
        File temp = new File(filePath + "/" + fileName + ".temp");
        File base = new File(filePath);
        if (!isInsideDir(base, file) || !isInsideDir(base, temp)) {
            throw new IOException("File name leaves the target folder: " + fileName);
        }
        if (file.exists())
            return;
        InputStream in = new BufferedInputStream(is);
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
            try {
                byte buffer[] = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // Reached only after the copy and both closes succeed.
        temp.renameTo(file);

    }

    /**
     * Same test as in AttachmentDownloadTask, but I/O errors reach the caller. For example, base
     * /c/7 and name "../8/x" resolve to /c/8/x, which lacks the prefix "/c/7/".
     */
    private static boolean isInsideDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix) && filePath.length() > prefix.length();
    }

    /**
     * Saves parts whose disposition is attachment or inline and whose decoded name is non-empty.
     * Among parts without such a disposition, it also saves leaves whose type mentions "name" or
     * "application". Nested multipart and message/rfc822 parts are searched, and existing files
     * are kept.
     */
    public static void saveAttachment(Part part, String path)
            throws IOException, MessagingException {

        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            int count = multipart.getCount();
            for (int i = 0; i < count; i++) {

                BodyPart bp = multipart.getBodyPart(i);
                String disposition = bp.getDisposition();
                if (disposition != null
                        && (disposition.equalsIgnoreCase("attachment") || disposition
                        .equalsIgnoreCase("inline"))) {
                    String name = decodeText(bp.getFileName());
                    if (!TextUtils.isEmpty(name)) {
                        writeStreamToFile(bp.getInputStream(), path, name);
                    }
                } else {
                    if (bp.isMimeType("multipart/*")) {
                        saveAttachment(bp, path);
                    } else {
                        String type = bp.getContentType();
                        if (type.indexOf("name") != -1
                                || type.indexOf("application") != -1) {
                            writeStreamToFile(bp.getInputStream(), path,
                                    decodeText(bp.getFileName()));
                        }
                    }
                }
            }
        } else if (part.isMimeType("message/rfc822")) {
            saveAttachment((Part) part.getContent(), path);
        }
    }

    public static void saveSrcs(Email email, Part part)
            throws IOException, MessagingException {

        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            int count = multipart.getCount();
            for (int i = 0; i < count; i++) {

                BodyPart bp = multipart.getBodyPart(i);
                if (bp.isMimeType("multipart/*")) {
                    saveSrcs(email, bp);
                } else {
                    String type = bp.getContentType();
                    if (type.indexOf("APPLICATION/OCTET-STREAM;") != -1
                            || type.indexOf("name=") != -1
                            || bp.isMimeType("IMAGE/*")) {

                        if (bp instanceof MimeBodyPart) {
                            String contentID = ((MimeBodyPart) bp).getContentID();
                            // Strips angle brackets, so "<img1@x>" becomes "img1@x"; IDs of two
                            // chars or fewer stay as they are.
                            if (contentID != null && contentID.length() > 2
                                    && contentID.substring(0, 1).equals("<")
                                    && contentID.substring(contentID.length() - 1, contentID.length()).equals(">")) {
                                contentID = contentID.substring(1, contentID.length() - 1);
                            }
                            if (!TextUtils.isEmpty(contentID) && email.getContent().contains("cid:" + contentID)) {
                                email.srcs.add(getCacheDir(App.context, email) + "/" + contentID);
                                email.setContent(email.getContent().replace("cid:" + contentID,
                                        "file://" + getCacheDir(App.context, email) + "/" + contentID));
                                try {
                                    writeStreamToFile(bp.getInputStream(),
                                            getCacheDir(App.context, email), contentID);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                continue;
                            } else if (!TextUtils.isEmpty(contentID)) {
                                if (email.srcs.contains(getCacheDir(App.context, email) + "/" + contentID)) {
                                    try {
                                        writeStreamToFile(bp.getInputStream(),
                                                getCacheDir(App.context, email), contentID);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        String filename = decodeText(bp.getFileName());
                        // Each name is registered once per email, replacing any entry of that name
                        // left by another email of the same type.
                        if (!email.fileNames.contains(filename)) {
                            if (inputStreamMaps[email.getType()].containsKey(filename)) {
                                inputStreamMaps[email.getType()].remove(filename);
                            }
                            inputStreamMaps[email.getType()].put(filename, bp);
                            email.fileNames.add(filename);
                        }
                    }
                }
            }
        } else if (part.isMimeType("message/rfc822")) {
            saveSrcs(email, (Part) part.getContent());
        }
    }

    public static void getMailTextContent(Part part, List<String> plainTexts)
            throws IOException, MessagingException {
        if (part.isMimeType("text/*")) {
            Object obj = part.getContent();
            if (obj instanceof CharSequence) {
                String txt = obj.toString();
                String result;
                try {
                    // 未声明字符集时，依次尝试按 GBK、UTF-8 重新解码
                    if (part.getContentType().indexOf("charset=") == -1) {
                        Charset gbkCharset = Charset.forName("gbk");
                        CharsetEncoder encoder = gbkCharset.newEncoder();
                        // Text that GBK can encode is kept. Otherwise its chars become ISO-8859-1
                        // bytes, one per char, and are re-read as GBK. If GBK still cannot encode
                        // the result, the same bytes are read as UTF-8. If that fails too, the
                        // original text stays.
                        if (!encoder.canEncode(txt)) {
                            boolean can = false;
                            result = new String(txt.getBytes("ISO8859-1"), "gbk");
                            CharsetEncoder encodergbk = gbkCharset.newEncoder();
                            if (encodergbk.canEncode(result)) {
                                can = true;
                            }
                            if (!can) {
                                result = new String(txt.getBytes("ISO8859-1"), "utf-8");
                                Charset utf8Charset = Charset.forName("utf-8");
                                CharsetEncoder encoderutf = utf8Charset.newEncoder();
                                if (encoderutf.canEncode(result)) {
                                    can = true;
                                }
                                if (!can) {
                                    result = txt;
                                }
                            }
                        } else {
                            result = txt;
                        }

                    } else {
                        result = txt;
                    }
                } catch (Exception e) {
                    // Any conversion error leaves the text unchanged.
                    result = txt;
                }
                plainTexts.add(result);
            }
        } else if (part.isMimeType("message/rfc822")) {
            getMailTextContent((Part) part.getContent(),
                    plainTexts);
        } else if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            int count = multipart.getCount();
            for (int i = 0; i < count; i++) {
                getMailTextContent(multipart.getBodyPart(i), plainTexts);
            }
        }
    }

    /**
     * Names ending in jpg, jpeg or png (case-sensitive) are kept. "a" and "a." both become
     * "a.jpg", and "a.gif" becomes "a.gif.jpg".
     */
    public static String correctImgName(String mourl) {
        int num = mourl.lastIndexOf(".");
        if (num == -1) {
            mourl += ".jpg";
        } else {
            if (num == mourl.length() - 1) {
                mourl += "jpg";
            } else {
                String houzhuiming = mourl.substring(num + 1);
                if (!(houzhuiming.equals("jpg") || houzhuiming.equals("jpeg") || houzhuiming
                        .equals("png"))) {
                    mourl += ".jpg";
                }
            }
        }
        return mourl;
    }

    /**
     * Script, xml and style blocks are removed with their contents before generic tags are
     * removed. Reversing the order would leave their inner text behind. "&nbsp;" is removed, not
     * turned into a space.
     */
    public static String delHTMLTag(String htmlStr) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
        String regEx_xml = "<xml[^>]*?>[\\s\\S]*?<\\/xml>"; //定义xml的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
        String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式

        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤script标签

        p_script = Pattern.compile(regEx_xml, Pattern.CASE_INSENSITIVE);
        m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤xml标签

        p_script = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); //过滤html标签

        htmlStr = htmlStr.replaceAll("&nbsp;", "");

        return htmlStr;
    }

    /**
     * 去除字符串中的空格、换行和转义字符，并合并多余的空格
     */
    public static String delOtherTag(String oldstr) {
        // Plain spaces go first and line breaks become spaces afterwards, so "a b\nc" gives "ab
        // c". Only 1 to 3 word-char entities are replaced, so "&lt;" becomes a space but "&quot;"
        // stays.
        oldstr = oldstr.replaceAll(" ", "");//去除所有额半角空格
        oldstr = oldstr.replaceAll("\n", " ");
        oldstr = oldstr.replaceAll("\t", " ");
        oldstr = oldstr.replaceAll("\r", " ");
        oldstr = oldstr.replaceAll("&\\w{1,3};", " ");//去除所有的转义字符
        oldstr = oldstr.replaceAll(" {2,}", " ");//去除多余的空格保留一个空格
        oldstr = oldstr.trim();
        return oldstr;
    }

    /**
     * Linear search over the digits in either case, e.g. 'b' gives 11; any other char throws, and
     * doDecoder passes the exception on.
     */
    private static int hexDigitValue(char hex_char)
            throws java.io.UnsupportedEncodingException {
        char alphabet[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};

        int i;
        char target;
        target = Character.toUpperCase(hex_char);
        for (i = 0; i < 16; i++) {
            if (Character.toUpperCase(alphabet[i]) == target)
                return i;
        }

        throw new java.io.UnsupportedEncodingException("Unsupported Hex Encoding");
    }

    /**
     * Four hex digits become two bytes, high byte first, decoded with charset. For example, "4E2D"
     * gives 0x4E 0x2D, which reads in UTF-16 as U+4E2D.
     */
    private static String decodeHexChars(char first_char, char second_char,
                                         char third_char, char last_char, String charset)
            throws java.io.UnsupportedEncodingException {

        byte byte_array[];

        int first_digit = hexDigitValue(first_char);
        int second_digit = hexDigitValue(second_char);
        byte first_byte = (byte) (first_digit * 16 + second_digit);

        int third_digit = hexDigitValue(third_char);
        int last_digit = hexDigitValue(last_char);
        byte second_byte = (byte) (third_digit * 16 + last_digit);

        byte_array = new byte[2];
        byte_array[0] = first_byte;
        byte_array[1] = second_byte;
        return (new String(byte_array, charset));
    }

    /**
     * Decodes only hex references like "&#x4E2D;". The ';' must lie 4 to 7 chars after '&', which
     * allows 1 to 4 hex digits. Digits are right-aligned and padded with '0', so "&#x41;" becomes
     * "0041", i.e. bytes 0x00 0x41, which is "A" in utf16. Without a ';', indexOf gives -1 and the
     * '&' is kept.
     */
    public static String doDecoder(String strHtml, String charset)
            throws java.io.UnsupportedEncodingException {
        int offset = 0, last_index;
        int string_length = strHtml.length();
        char sequence[] = new char[4];
        StringBuffer decoded_string = new StringBuffer("");
        char char_at_index;
        while (offset < string_length) {
            char_at_index = strHtml.charAt(offset);
            if (char_at_index == '&') {
                last_index = strHtml.indexOf(";", offset);
                // A decimal reference like "&#65;" also passes this test but is not 'X', so
                // nothing is appended, and offset still skips to ';', dropping it.
                if ((last_index - offset) >= 4 && (last_index - offset) <= 7
                        && strHtml.charAt(offset + 1) == '#') {
                    char temp = Character.toUpperCase(strHtml
                            .charAt(offset + 2));
                    if (temp == 'X') {

                        sequence[0] = sequence[1] = sequence[2] = sequence[3] = '0';
                        int index = sequence.length;
                        for (int i = last_index - 1; i > offset + 2; --i) {
                            sequence[--index] = strHtml.charAt(i);
                        }
                        decoded_string.append(decodeHexChars(sequence[0],
                                sequence[1], sequence[2], sequence[3], charset));
                    }
                    // The increment below then steps past the ';'.
                    offset = last_index;
                } else {
                    decoded_string.append(char_at_index);
                }
            } else {
                decoded_string.append(char_at_index);

            }

            offset++;
        }
        return decoded_string.toString();
    }

    /**
     * Null when neither saveSrcs nor putBodypart registered that name for this type.
     */
    public static BodyPart getBodyPart(String fileName, int type) {
        return inputStreamMaps[type].get(fileName);
    }

    /**
     * Looks up the message by UID in the given folder, then searches it for the named part.
     */
    public static void putBodypart(Email email, IMAPFolder folder, String fileName)
            throws IOException,
            MessagingException {
        Message message = folder.getMessageByUID(email.getUID());
        putBodypart(email, message, fileName);
    }

    public static void putBodypart(Email email, Part part, String fileName)
            throws IOException,
            MessagingException {
        // Only mixed and related multiparts are searched. A nested multipart is entered but
        // searched only if it is also mixed or related. The first leaf whose decoded name equals
        // fileName is stored, and that level stops.
        if (part.isMimeType("multipart/mixed")
                || part.isMimeType("multipart/related")) {
            Multipart multipart = (Multipart) part.getContent();
            int count = multipart.getCount();
            for (int i = 0; i < count; i++) {

                BodyPart bp = multipart.getBodyPart(i);
                if (bp.isMimeType("multipart/*")) {
                    putBodypart(email, bp, fileName);
                } else {
                    String type = bp.getContentType();
                    if (type.contains("APPLICATION/OCTET-STREAM;")
                            || type.indexOf("name=") != -1
                            || type.indexOf("application") != -1) {
                        String filename = decodeText(bp.getFileName());
                        if (filename.equals(fileName)) {
                            inputStreamMaps[email.getType()].put(filename, bp);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Null gives an empty string. Encoded words are decoded. If decoding changes nothing and GBK
     * cannot encode the text, it is re-read as GBK from its ISO-8859-1 bytes. If MimeUtility
     * throws, the result is empty, not the input.
     */
    public static String decodeText(String encodeText) {
        if (encodeText == null || "".equals(encodeText)) {
            return "";
        } else {
            String ret = "";
            try {
                ret = MimeUtility.decodeText(encodeText);
                if (encodeText.equals(ret) && !(Charset.forName("GBK").newEncoder().canEncode(encodeText))) {
                    ret = new String(encodeText.getBytes("ISO8859-1"), "gbk");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * Iterated by index from AttachmentDownloadTask's main-thread callbacks.
     */
    static final List<DownloadListener2> listeners = new ArrayList<>();

    /**
     * Registering the same listener again has no effect; matching uses equals.
     */
    public static void addOnDownloadFileListener(DownloadListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void delOnDownloadFileListener(DownloadListener2 listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs on the shared pool, but each task holds the MailSender.mBox lock for its whole copy, so
     * downloads proceed one at a time. Always returns true, since the outcome arrives through
     * listeners.
     */
    public static boolean downloadFile(String fileName, final Email email) {
        new AttachmentDownloadTask(email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileName);
        return true;
    }

    public static String getMailBodyText(Part part)
            throws IOException, MessagingException {
        String msg = "";
        String contentType = part.getContentType();
        boolean isContainName = (contentType.indexOf("name") > 0);
        if (part.isMimeType("text/*") && !isContainName) {
            msg = "";
            Object temp = null;
            try {
                temp = part.getContent();
            } catch (UnsupportedEncodingException ex) {
                return msg;
            }
            if (temp instanceof CharSequence) {
                String strHtml = delOtherTag(delHTMLTag(temp.toString()));
                // Truncation precedes decoding, so a reference cut at char 500 lacks its ';' and
                // stays raw.
                if (strHtml.length() > 500) {
                    strHtml = strHtml.substring(0, 500);
                }
                msg = doDecoder(strHtml, "utf16");
            }
        } else if (part.isMimeType("message/rfc822")) {
            msg = (getMailBodyText((Part) part.getContent()));
        } else if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            int count = multipart.getCount();
            for (int i = 0; i < count; i++) {
                msg = (getMailBodyText(multipart.getBodyPart(i)));
                if (!TextUtils.isEmpty(msg)) {
                    return msg;
                }
            }
        }
        return msg;
    }

    /**
     * Builds cache/email/<username>/<type>/<UID>, creating it if missing, e.g. user "bob", type 1,
     * UID 42 give .../email/bob/1/42.
     */
    public static String getCacheDir(Context context, Email email) {
        File path = new File(FileUtils.getDiskCacheDir(context, cacheDirName).getPath()
                + "/" + email.getUsername() + "/" + email.getType() + "/" + email.getUID());
        if (!path.exists()) {
            path.mkdirs();
        }
        return path.getPath();
    }
}
