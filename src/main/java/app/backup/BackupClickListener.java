/*
 * Backs up the stored colour palettes to a document the user picked. Each palette becomes one text
 * line of escaped "key:value" fields, and each line is encrypted with AES/CBC under a new random
 * 16-character key, which also serves as the IV. The Base64 key goes on the first line, followed
 * by one Base64 ciphertext line per palette, and the whole text replaces the document's contents.
 * RestoreClickListener parses exactly this layout, so the separators, the escape order, the
 * key-first line and the cipher settings must change in both classes together. The outcome is
 * shown as a snackbar on success or an alert dialog on failure.
 */
package app.backup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.View;

import app.palette.AppUtils;
import app.palette.PatternReplacer;
import app.palette.SlugChars;

import common.extension.ExtensionsKt;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;

import com.belriza.irodori.R;
import com.belriza.irodori.frg.SettingsPreferenceFragment;
import com.belriza.irodori.obj.ColorPalette;
import com.belriza.irodori.obj.ContentInfo;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the activity result that carries the target document URI. The host supplies the view and
 * context used for the feedback messages.
 */
public final class BackupClickListener implements DialogInterface.OnClickListener {

    public final SettingsPreferenceFragment.ActivityResultLifecycleObserver host;

    public final ActivityResult result;

    public BackupClickListener(SettingsPreferenceFragment.ActivityResultLifecycleObserver host, ActivityResult result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Neither the dialog nor the button index is checked, so any click starts the backup.
        try {
            Intent intent = this.result.getData();
            ArrayList<ColorPalette> list;
            // A missing intent or URI sets list to null, which leads to the error dialog below.
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    list = AppUtils.loadColorPalettes();
                    Context context = AppUtils.getContext();
                    ArrayList maps = new ArrayList();
                    for (ColorPalette colorPalette : list) {
                        HashMap<String, String> buildHashMap = colorPalette.buildHashMap();
                        // The index entry is dropped because restore reassigns indices from each
                        // palette's position in the file.
                        buildHashMap.remove("index");
                        maps.add(buildHashMap);
                    }
                    // one line per palette: escaped "key:value" pairs joined by "<>"
                    ArrayList lines = new ArrayList();
                    Iterator mapIterator = maps.iterator();
                    while (mapIterator.hasNext()) {
                        Map paletteMap = (HashMap) mapIterator.next();
                        ArrayList<String> fields = new ArrayList<>();
                        for (Map.Entry entry : (Set<Map.Entry>) paletteMap.entrySet()) {
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            // The ampersand rule runs first, so the "&" characters that later
                            // rules insert are not escaped a second time. Turning "<" and ">" into
                            // entities means no value can contain the "<>" field separator. Colons
                            // stay as they are, because restore splits each field only at its
                            // first colon. The patterns are regexes, which is why the characters
                            // are backslash-escaped.
                            ArrayList escapes = CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new String[]{"\\&", "&amp;"}), CollectionsKt.arrayListOf(new String[]{"\\>", "&gt;"}), CollectionsKt.arrayListOf(new String[]{"\\<", "&lt;"}), CollectionsKt.arrayListOf(new String[]{"\\\"", "&quot;"}), CollectionsKt.arrayListOf(new String[]{"\\'", "&#039;"})});
                            String escaped = PatternReplacer.applyReplacements(escapes, value);
                            // CRLF, CR and LF each become <br>, so every palette fits on one file
                            // line. This runs after escaping, so a "<br>" typed by the user is
                            // already "&lt;br&gt;" and restore will not mistake it for a line
                            // break.
                            ArrayList lineBreaks = CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new String[]{"(\r\n|\r|\n)", "<br>"})});
                            String withBreaks = PatternReplacer.applyReplacements(lineBreaks, escaped);
                            fields.add(key + ':' + withBreaks);
                        }
                        // A limit of -1 means the join is never truncated, so the "..." marker is
                        // never added.
                        lines.add(CollectionsKt.joinToString(fields, "<>", "", "", -1, "...", null));
                    }
                    // random 16-character key, also used as the IV
                    IntRange range = RangesKt.until(0, 16);
                    // IntRange is not a Collection, so this returns the default of 10. That value
                    // is only the initial capacity, and the list still grows to 16 entries.
                    int size = CollectionsKt.collectionSizeOrDefault(range, 10);
                    ArrayList<Character> keyChars = new ArrayList<>(size);
                    Iterator rangeIterator = range.iterator();
                    SecureRandom random = new SecureRandom();
                    while (rangeIterator.hasNext()) {
                        rangeIterator.next();
                        List<Character> chars = SlugChars.CHARACTERS;
                        // Each character is drawn uniformly from SlugChars.CHARACTERS using
                        // SecureRandom.
                        keyChars.add(chars.get(random.nextInt(chars.size())));
                    }
                    String keyText = CollectionsKt.joinToString(keyChars, "", "", "", -1, "...", null);
                    Charset charset = Charsets.UTF_8;
                    // AES-128 and the 16-byte IV need this array to be exactly 16 bytes long. That
                    // holds when every character encodes to one UTF-8 byte; otherwise cipher init
                    // throws and every line falls back to the empty string.
                    byte[] bytes = keyText.getBytes(charset);
                    ArrayList<String> encryptedLines = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lines, 10));
                    Iterator lineIterator = lines.iterator();
                    while (lineIterator.hasNext()) {
                        String text = (String) lineIterator.next();
                        String encoded;
                        try {
                            // The same key bytes are the IV for every line, so the single key line
                            // is all that restore needs.
                            IvParameterSpec ivParameterSpec = new IvParameterSpec(bytes);
                            byte[] textBytes = text.getBytes(charset);
                            // If the AndroidOpenSSL provider or the transformation is not
                            // available, getInstance throws, and the catch below absorbs it.
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "AndroidOpenSSL");
                            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes, "AES/CBC/PKCS5Padding"), ivParameterSpec);
                            byte[] encryptedBytes = cipher.doFinal(textBytes);
                            encoded = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
                        } catch (Exception unused) {
                            encoded = null;
                        }
                        // A line whose encryption fails is written as an empty line; the backup is
                        // not aborted.
                        if (encoded == null) {
                            encoded = "";
                        }
                        encryptedLines.add(encoded);
                    }
                    String encodedKey;
                    try {
                        encodedKey = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    } catch (Exception unused) {
                        encodedKey = null;
                    }
                    if (encodedKey == null) {
                        encodedKey = "";
                    }
                    // the first line holds the key
                    encryptedLines.add(0, encodedKey);
                    String name = ExtensionsKt.getDisplayName(data, AppUtils.getContext());
                    // Lines are joined with "\n" and no trailing newline. For example, two
                    // palettes give "K\nC1\nC2", which restore splits back into the key and two
                    // lines.
                    byte[] fileBytes = CollectionsKt.joinToString(encryptedLines, "\n", "", "", -1, "...", null).getBytes(charset);
                    ContentInfo wrapper = new ContentInfo(name, fileBytes);
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    FileOutputStream fos = null;
                    ContentInfo saved;
                    try {
                        // Mode "rwt" truncates the document, so no bytes from a longer earlier
                        // file remain after the new content.
                        parcelFileDescriptor = context.getContentResolver().openFileDescriptor(data, "rwt");
                        if (parcelFileDescriptor == null) {
                            saved = null;
                        } else {
                            FileDescriptor descriptor = parcelFileDescriptor.getFileDescriptor();
                            fos = new FileOutputStream(descriptor);
                            fos.write(wrapper.getContent());
                            // saved only serves as a success flag; its contents are not used
                            // afterwards.
                            saved = new ContentInfo(ExtensionsKt.getDisplayName(data, context), wrapper.getContent());
                        }
                    } catch (Exception e) {
                        // Open and write errors become the error dialog. Exceptions from close()
                        // in the finally block are not caught here and leave through sneakyThrow.
                        saved = null;
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                        if (parcelFileDescriptor != null) {
                            parcelFileDescriptor.close();
                        }
                    }
                    // The success snackbar needs three things: an intent, a URI and a completed
                    // write.
                    if (saved == null) {
                        list = null;
                    }
                } else {
                    list = null;
                }
            } else {
                list = null;
            }
            if (list != null) {
                View view = this.host.getParentView();
                Context context = view.getContext();
                String string = context.getResources().getString(R.string.snackbar_backup_palette_file_successfully);
                AppUtils.showSnackbar(view, string);
            } else {
                SettingsPreferenceFragment.ActivityResultLifecycleObserver observer = this.host;
                ExtensionsKt.showAlertDialog(observer.getParentContext(), observer.getParentContext().getResources().getString(R.string.dialog_backup_palette_file_error_title), observer.getParentContext().getResources().getString(R.string.dialog_backup_palette_file_error_text), null, null, null);
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as those from close(), are rethrown without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. Returning
        // RuntimeException lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
