/*
 * Restores palettes from a backup document the user picked, reversing the format that
 * BackupClickListener writes. The whole file is read, and its first line is decoded as the AES
 * key, which is also the IV. Each remaining line is decrypted into one escaped "key:value" palette
 * string, which is parsed back into a map and renumbered by its line position. The maps are then
 * saved through AppUtils.saveColorPalettes. A read failure, or any line that fails to decrypt,
 * leaves the stored palettes unchanged and shows an alert dialog; otherwise a snackbar confirms
 * the restore.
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
import kotlin.collections.IndexedValue;
import kotlin.io.ByteStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import com.belriza.irodori.R;
import com.belriza.irodori.frg.SettingsPreferenceFragment;
import com.belriza.irodori.obj.ColorPalette;
import com.belriza.irodori.obj.ContentInfo;

import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class RestoreClickListener implements DialogInterface.OnClickListener {

    public final SettingsPreferenceFragment.ActivityResultLifecycleObserver host;

    public final ActivityResult result;

    public RestoreClickListener(SettingsPreferenceFragment.ActivityResultLifecycleObserver host, ActivityResult result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            Intent intent = this.result.getData();
            Uri data;
            ArrayList<ColorPalette> list;
            // The assignment inside the condition binds data only when the intent exists, so both
            // a null intent and a null URI go to the error branch.
            if (intent != null && (data = intent.getData()) != null) {
                Context context = AppUtils.getContext();
                FileInputStream fileInputStream = null;
                ParcelFileDescriptor parcelFileDescriptor = null;
                ContentInfo contentInfo;
                try {
                    parcelFileDescriptor = context.getContentResolver().openFileDescriptor(data, "r");
                    if (parcelFileDescriptor == null) {
                        contentInfo = null;
                    } else {
                        fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                        String name = ExtensionsKt.getDisplayName(data, context);
                        // The entire document is read into memory before any parsing starts.
                        byte[] bytes = ByteStreamsKt.readBytes(fileInputStream);
                        contentInfo = new ContentInfo(name, bytes);
                    }
                } catch (Exception e) {
                    contentInfo = null;
                } finally {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    if (parcelFileDescriptor != null) {
                        parcelFileDescriptor.close();
                    }
                }
                if (contentInfo != null) {
                    byte[] content = contentInfo.getContent();
                    Charset charset = Charsets.UTF_8;
                    // With limit 0, split returns every piece. A file without a newline yields
                    // only the key and no palette lines.
                    ArrayList encryptedBuffer = (ArrayList) StringsKt.split(new String(content, charset), new String[]{"\n"}, false, 0);
                    // the first line holds the key
                    String encodedKey = (String) encryptedBuffer.remove(0);
                    byte[] keyBytes = null;
                    try {
                        // Invalid Base64 leaves keyBytes null, which is handled in the loop.
                        keyBytes = Base64.decode(encodedKey, Base64.NO_WRAP);
                    } catch (Exception unused) {
                    }
                    ArrayList decryptedLines = new ArrayList(CollectionsKt.collectionSizeOrDefault(encryptedBuffer, 10));
                    for (String encryptedLine : (ArrayList<String>) encryptedBuffer) {
                        byte[] key;
                        if (keyBytes != null) {
                            key = keyBytes;
                        } else {
                            // SecretKeySpec rejects an empty key, so with a missing key the first
                            // line fails and the loop stops.
                            key = new byte[0];
                        }
                        String decrypted = null;
                        try {
                            IvParameterSpec iv = new IvParameterSpec(key);
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "AndroidOpenSSL");
                            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES/CBC/PKCS5Padding"), iv);
                            byte[] encryptedBytes = null;
                            try {
                                // Invalid Base64 leaves encryptedBytes null, so doFinal throws,
                                // and that line counts as undecryptable.
                                encryptedBytes = Base64.decode(encryptedLine, Base64.NO_WRAP);
                            } catch (Exception unused) {
                            }
                            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
                            decrypted = new String(decryptedBytes, Charsets.UTF_8);
                        } catch (Exception unused) {
                        }
                        // a line that does not decrypt ends the restore with the error below
                        if (decrypted == null) {
                            // The break leaves the remaining lines untried. The size check after
                            // parsing detects this and cancels the save.
                            break;
                        }
                        decryptedLines.add(decrypted);
                    }
                    // each line holds escaped "key:value" pairs joined by "<>"
                    ArrayList maps = new ArrayList();
                    for (String line : (ArrayList<String>) decryptedLines) {
                        HashMap hashMap = new HashMap();
                        for (String field : (List<String>) StringsKt.split(line, new String[]{"<>"}, false, 0)) {
                            // A limit of 2 splits at the first colon only, so a value such as
                            // "a:b:c" keeps "b:c". A field without any colon has no second part,
                            // and get(1) throws.
                            List<String> parts = new Regex(":").split(field, 2);
                            String key = parts.get(0);
                            String value = parts.get(1);
                            // <br> is turned back into a newline before the entities are decoded,
                            // so an escaped "&lt;br&gt;" keeps its literal text.
                            ArrayList lineBreaks = CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new String[]{"\\<br\\>", "\n"})});
                            String withBreaks = PatternReplacer.applyReplacements(lineBreaks, value);
                            // &amp; is decoded last. This way "&amp;lt;" becomes "&lt;" instead of
                            // "<", which mirrors the backup's ampersand-first order.
                            ArrayList unescapes = CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new String[]{"\\&gt\\;", ">"}), CollectionsKt.arrayListOf(new String[]{"\\&lt\\;", "<"}), CollectionsKt.arrayListOf(new String[]{"\\&quot\\;", "\""}), CollectionsKt.arrayListOf(new String[]{"\\&\\#039\\;", "'"}), CollectionsKt.arrayListOf(new String[]{"\\&amp\\;", "&"})});
                            String restoredText = PatternReplacer.applyReplacements(unescapes, withBreaks);
                            hashMap.put(key, restoredText);
                        }
                        maps.add(hashMap);
                    }
                    Iterable indexedMaps = CollectionsKt.withIndex(maps);
                    list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indexedMaps, 10));
                    Iterator iterator = indexedMaps.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        IndexedValue indexedValue = (IndexedValue) iterator.next();
                        ((Map) indexedValue.getValue()).put("index", String.valueOf(indexedValue.getIndex()));
                        list.add(new ColorPalette((HashMap) indexedValue.getValue()));
                    }
                    // Fewer decrypted lines than ciphertext lines means the loop broke early, so
                    // the partially built list is discarded.
                    if (decryptedLines.size() < encryptedBuffer.size()) {
                        list = null;
                    }
                } else {
                    list = null;
                }
                if (list != null) {
                    // Saving happens only when every line decrypted.
                    AppUtils.saveColorPalettes(list);
                }
            } else {
                list = null;
            }
            if (list != null) {
                View view = this.host.getParentView();
                Context context = view.getContext();
                String string = context.getResources().getString(R.string.snackbar_restore_palette_file_successfully);
                AppUtils.showSnackbar(view, string);
            } else {
                SettingsPreferenceFragment.ActivityResultLifecycleObserver observer = this.host;
                ExtensionsKt.showAlertDialog(observer.getParentContext(), observer.getParentContext().getResources().getString(R.string.dialog_restore_palette_file_error_title), observer.getParentContext().getResources().getString(R.string.dialog_restore_palette_file_error_text), null, null, null);
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as those from close(), are rethrown without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
