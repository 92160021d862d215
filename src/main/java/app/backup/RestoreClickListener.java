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
import c.b.t;
import c.b.u;
import c.b.v;
import c.e.c.k;
import c.j.g_2;
import c.j.l;

import com.belriza.irodori.R;
import com.belriza.irodori.frg.ImportDialogHost;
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

import kotlin.Lazy;
import kotlin.Unit;

public final class RestoreClickListener implements DialogInterface.OnClickListener {

    public final ImportDialogHost host;

    public final g.a.e.a result;

    public RestoreClickListener(ImportDialogHost host, g.a.e.a result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            Intent intent = this.result.h;
            Uri data;
            ArrayList<ColorPalette> list;
            if (intent != null && (data = intent.getData()) != null) {
                Lazy moshi = AppUtils.moshi;
                k.d(data, "uri");
                k.e(data, "uri");
                Context context = AppUtils.getContext();
                k.e(context, "context");
                k.e(data, "uri");
                k.e(context, "context");
                k.e(data, "uri");
                FileInputStream fileInputStream = null;
                ParcelFileDescriptor parcelFileDescriptor = null;
                ContentInfo contentInfo;
                try {
                    parcelFileDescriptor = context.getContentResolver().openFileDescriptor(data, "r");
                    if (parcelFileDescriptor == null) {
                        contentInfo = null;
                    } else {
                        fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                        String name = b.d.b.b.a.o(data, context);
                        byte[] bytes = new byte[(int) parcelFileDescriptor.getStatSize()];
                        fileInputStream.read(bytes);
                        Unit unit = Unit.INSTANCE;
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
                    k.e(content, "content");
                    Charset charset = c.j.a.a;
                    ArrayList encryptedBuffer = (ArrayList) l.r(new String(content, charset), new String[]{"\n"}, false, 0, 6);
                    k.e(encryptedBuffer, "encryptedBuffer");
                    SlugChars.Companion companion = SlugChars.Companion;
                    // the first line holds the key
                    Object removeAt = encryptedBuffer.remove(0);
                    k.d(removeAt, "encryptedBuffer.removeAt( 0 )");
                    String password = (String) removeAt;
                    k.e(password, "encodedText");
                    byte[] plainByteArray = null;
                    try {
                        plainByteArray = Base64.decode(password, 2);
                    } catch (Exception unused) {
                    }
                    ArrayList decryptedLines = new ArrayList(c_2.A(encryptedBuffer, 10));
                    for (String str : (ArrayList<String>) encryptedBuffer) {
                        SlugChars.Companion companion2 = SlugChars.Companion;
                        byte[] key;
                        if (plainByteArray != null) {
                            key = plainByteArray;
                        } else {
                            key = new byte[0];
                        }
                        k.e(key, "key");
                        k.e(str, "encryptedText");
                        String decrypted = null;
                        try {
                            IvParameterSpec iv = new IvParameterSpec(key);
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "AndroidOpenSSL");
                            cipher.init(2, new SecretKeySpec(key, "AES/CBC/PKCS5Padding"), iv);
                            k.e(str, "encodedText");
                            byte[] encryptedBytes = null;
                            try {
                                encryptedBytes = Base64.decode(str, 2);
                            } catch (Exception unused) {
                            }
                            byte[] doFinal = cipher.doFinal(encryptedBytes);
                            k.d(doFinal, "cipher.doFinal( decodeBy…Base64( encryptedText ) )");
                            decrypted = new String(doFinal, c.j.a.a);
                        } catch (Exception unused) {
                        }
                        if (decrypted == null) {
                            decrypted = "";
                        }
                        decryptedLines.add(decrypted);
                    }
                    k.e(decryptedLines, "content");
                    // each line holds escaped "key:value" pairs joined by "<>"
                    ArrayList buffer = new ArrayList();
                    for (String line : (ArrayList<String>) decryptedLines) {
                        HashMap hashMap = new HashMap();
                        k.d(line, "line");
                        for (String field : (List<String>) l.r(line, new String[]{"<>"}, false, 0, 6)) {
                            List<String> parts = new g_2(":").c(field, 2);
                            String key = parts.get(0);
                            String value = parts.get(1);
                            k.e(value, "b");
                            k.e(value, "b");
                            ArrayList ptnP = j.c(new ArrayList[]{j.c(new String[]{"\\<br\\>", "\n"})});
                            String withBreaks = PatternReplacer.applyReplacements(ptnP, value);
                            k.e(withBreaks, "b");
                            ArrayList ptnO = j.c(new ArrayList[]{j.c(new String[]{"\\&gt\\;", ">"}), j.c(new String[]{"\\&lt\\;", "<"}), j.c(new String[]{"\\&quot\\;", "\""}), j.c(new String[]{"\\&\\#039\\;", "'"}), j.c(new String[]{"\\&amp\\;", "&"})});
                            String restoredText = PatternReplacer.applyReplacements(ptnO, withBreaks);
                            hashMap.put(key, restoredText);
                        }
                        buffer.add(hashMap);
                    }
                    Iterable indexedMaps = j.b0(buffer);
                    list = new ArrayList<>(c_2.A(indexedMaps, 10));
                    Iterator iterator = ((u) indexedMaps).iterator();
                    while (true) {
                        v indexingIterator = (v) iterator;
                        if (!indexingIterator.hasNext()) {
                            break;
                        }
                        t indexedValue = (t) indexingIterator.next();
                        ((Map) indexedValue.b_5).put("index", String.valueOf(indexedValue.a_4));
                        list.add(new ColorPalette((HashMap) indexedValue.b_5));
                    }
                } else {
                    list = null;
                }
                if (list != null) {
                    Lazy moshi2 = AppUtils.moshi;
                    AppUtils.saveColorPalettes(list);
                }
            } else {
                list = null;
            }
            if (list != null) {
                Lazy moshi3 = AppUtils.moshi;
                View view = this.host.observer.parentView;
                Context context = view.getContext();
                k.d(context, "parentView.context");
                String string = context.getResources().getString(R.string.snackbar_restore_palette_file_successfully);
                k.d(string, "parentView.context.resou…lette_file_successfully )");
                AppUtils.showSnackbar(view, string);
            } else {
                SettingsPreferenceFragment.ActivityResultLifecycleObserver observer = this.host.observer;
                b.d.b.b.a.I(SettingsPreferenceFragment.ActivityResultLifecycleObserver.getParentContext(observer), SettingsPreferenceFragment.ActivityResultLifecycleObserver.getParentContext(observer).getResources().getString(R.string.dialog_restore_palette_file_error_title), SettingsPreferenceFragment.ActivityResultLifecycleObserver.getParentContext(observer).getResources().getString(R.string.dialog_restore_palette_file_error_text), null, null, null, 28);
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
