package app.backup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.View;

import app.palette.AppUtils;
import app.palette.PatternReplacer;
import app.palette.SlugChars;

import b.b.a.c_2;

import c.b.j;
import c.b.w;
import c.e.c.k;
import c.h.e_2;
import c.h.g_2;

import com.belriza.irodori.R;
import com.belriza.irodori.frg.ExportDialogHost;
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

import kotlin.Lazy;
import kotlin.Unit;

public final class BackupClickListener implements DialogInterface.OnClickListener {

    public final ExportDialogHost host;

    public final g.a.e.a result;

    public BackupClickListener(ExportDialogHost host, g.a.e.a result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            Intent intent = this.result.h;
            ArrayList<ColorPalette> list;
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    Lazy moshi = AppUtils.moshi;
                    k.d(data, "uri");
                    list = AppUtils.loadColorPalettes();
                    k.e(data, "uri");
                    k.e(list, "list");
                    Context context = AppUtils.getContext();
                    k.e(context, "context");
                    k.e(data, "uri");
                    k.e(list, "list");
                    ArrayList maps = new ArrayList();
                    for (ColorPalette colorPalette : list) {
                        HashMap<String, String> buildHashMap = colorPalette.buildHashMap();
                        buildHashMap.remove("index");
                        Unit unit = Unit.INSTANCE;
                        maps.add(buildHashMap);
                    }
                    k.e(maps, "content");
                    // one line per palette: escaped "key:value" pairs joined by "<>"
                    ArrayList lines = new ArrayList();
                    Iterator mapIterator = maps.iterator();
                    while (mapIterator.hasNext()) {
                        Map stage = (HashMap) mapIterator.next();
                        ArrayList<String> fields = new ArrayList<>();
                        k.d(stage, "stage");
                        for (Map.Entry entry : (Set<Map.Entry>) stage.entrySet()) {
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            k.e(value, "b");
                            k.e(value, "b");
                            ArrayList ptn = j.c(new ArrayList[]{j.c(new String[]{"\\&", "&amp;"}), j.c(new String[]{"\\>", "&gt;"}), j.c(new String[]{"\\<", "&lt;"}), j.c(new String[]{"\\\"", "&quot;"}), j.c(new String[]{"\\'", "&#039;"})});
                            String escaped = PatternReplacer.applyReplacements(ptn, value);
                            k.e(escaped, "b");
                            ArrayList ptn2 = j.c(new ArrayList[]{j.c(new String[]{"(\r\n|\r|\n)", "<br>"})});
                            String withBreaks = PatternReplacer.applyReplacements(ptn2, escaped);
                            fields.add(key + ':' + withBreaks);
                        }
                        lines.add(j.v(fields, "<>", null, null, 0, null, null, 62));
                    }
                    k.e(lines, "buffer");
                    // random 16-character key, also used as the IV
                    SlugChars.Companion companion = SlugChars.Companion;
                    c.h.d range = g_2.b(0, 16);
                    int size = c_2.A(range, 10);
                    ArrayList<Character> keyChars = new ArrayList<>(size);
                    Iterator rangeIterator = range.iterator();
                    SecureRandom random = new SecureRandom();
                    while (((e_2) rangeIterator).h) {
                        ((w) rangeIterator).a();
                        SlugChars.Companion companion2 = SlugChars.Companion;
                        List<Character> chars = SlugChars.CHARACTERS;
                        keyChars.add(Character.valueOf(chars.get(random.nextInt(chars.size())).charValue()));
                    }
                    String keyText = j.v(keyChars, "", null, null, 0, null, null, 62);
                    Charset charset = c.j.a.a;
                    byte[] bytes = keyText.getBytes(charset);
                    k.d(bytes, "(this as java.lang.String).getBytes(charset)");
                    ArrayList<String> encryptedLines = new ArrayList<>(c_2.A(lines, 10));
                    Iterator lineIterator = lines.iterator();
                    while (lineIterator.hasNext()) {
                        String text = (String) lineIterator.next();
                        SlugChars.Companion companion3 = SlugChars.Companion;
                        k.e(bytes, "key");
                        k.e(text, "text");
                        String encoded;
                        try {
                            IvParameterSpec ivParameterSpec = new IvParameterSpec(bytes);
                            byte[] textBytes = text.getBytes(charset);
                            k.d(textBytes, "(this as java.lang.String).getBytes(charset)");
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "AndroidOpenSSL");
                            cipher.init(1, new SecretKeySpec(bytes, "AES/CBC/PKCS5Padding"), ivParameterSpec);
                            byte[] plainByteArray = cipher.doFinal(textBytes);
                            k.d(plainByteArray, "cipher.doFinal( byteArray )");
                            k.e(plainByteArray, "plainByteArray");
                            encoded = Base64.encodeToString(plainByteArray, 2);
                        } catch (Exception unused) {
                            encoded = null;
                        }
                        if (encoded == null) {
                            encoded = "";
                        }
                        encryptedLines.add(encoded);
                    }
                    SlugChars.Companion companion4 = SlugChars.Companion;
                    k.e(bytes, "plainByteArray");
                    String encodedText;
                    try {
                        encodedText = Base64.encodeToString(bytes, 2);
                    } catch (Exception unused) {
                        encodedText = null;
                    }
                    if (encodedText == null) {
                        encodedText = "";
                    }
                    // the first line holds the key
                    encryptedLines.add(0, encodedText);
                    Lazy moshi2 = AppUtils.moshi;
                    String name = b.d.b.b.a.o(data, AppUtils.getContext());
                    k.e(encryptedLines, "content");
                    byte[] fileBytes = j.v(encryptedLines, "\n", null, null, 0, null, null, 62).getBytes(charset);
                    k.d(fileBytes, "(this as java.lang.String).getBytes(charset)");
                    ContentInfo wrapper = new ContentInfo(name, fileBytes);
                    k.e(context, "context");
                    k.e(data, "uri");
                    k.e(wrapper, "info");
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    FileOutputStream fos = null;
                    ContentInfo saved;
                    try {
                        parcelFileDescriptor = context.getContentResolver().openFileDescriptor(data, "rw");
                        if (parcelFileDescriptor == null) {
                            saved = null;
                        } else {
                            FileDescriptor descriptor = parcelFileDescriptor.getFileDescriptor();
                            fos = new FileOutputStream(descriptor);
                            fos.write(wrapper.getContent());
                            saved = new ContentInfo(b.d.b.b.a.o(data, context), wrapper.getContent());
                        }
                    } catch (Exception e) {
                        saved = null;
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                        if (parcelFileDescriptor != null) {
                            parcelFileDescriptor.close();
                        }
                    }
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
                Lazy moshi3 = AppUtils.moshi;
                View view = this.host.observer.parentView;
                Context context = view.getContext();
                k.d(context, "parentView.context");
                String string = context.getResources().getString(R.string.snackbar_backup_palette_file_successfully);
                k.d(string, "context.resources.getStr\u2026lette_file_successfully )");
                AppUtils.showSnackbar(view, string);
            } else {
                SettingsPreferenceFragment.ActivityResultLifecycleObserver observer = this.host.observer;
                b.d.b.b.a.I(SettingsPreferenceFragment.ActivityResultLifecycleObserver.getParentContext(observer), SettingsPreferenceFragment.ActivityResultLifecycleObserver.getParentContext(observer).getResources().getString(R.string.dialog_backup_palette_file_error_title), SettingsPreferenceFragment.ActivityResultLifecycleObserver.getParentContext(observer).getResources().getString(R.string.dialog_backup_palette_file_error_text), null, null, null, 28);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
