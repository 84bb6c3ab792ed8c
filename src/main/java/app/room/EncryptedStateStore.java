/*
 * Persists one JSON state object in private SharedPreferences, encrypted with AES-GCM under an
 * Android Keystore key that is created on first use. loadState decrypts it and falls back to an
 * empty object when nothing is stored or the data cannot be read. saveState loads the state, lets
 * an update function change it in place, then re-encrypts and commits it. transitionActive uses
 * PendingOperationMapper to move the active entry to pending, and it schedules stop work only if
 * an entry moved. Instance methods synchronize on the shared INSTANCE, and saveState's inner
 * loadState call re-enters that lock.
 */
package app.room;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;

import org.json.JSONObject;

import org.garvitia.mobile.StopWorkScheduler;

public final class EncryptedStateStore {
    /**
     * Shared instance. Its monitor serializes every load and save, and disconnectActive goes
     * through it.
     */
    public static final EncryptedStateStore INSTANCE = new EncryptedStateStore();
    private static final String PREFERENCES_NAME = "lnf_room_publisher";
    private static final String STATE_KEY = "state";
    /**
     * Names the keystore entry. Changing it leaves existing ciphertext unreadable, so loadState
     * would return an empty object.
     */
    private static final String KEY_ALIAS = "lnf.room.publisher.v1";

    public static SecretKey getSecretKey() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key key = keyStore.getKey(KEY_ALIAS, null);
        // An entry that is not a secret key is treated as absent, and a new key is generated under
        // the same alias.
        SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // The one key serves both save and load.
        keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        SecretKey generatedKey = keyGenerator.generateKey();
        Intrinsics.checkNotNullExpressionValue(generatedKey, "generateKey(...)");
        return generatedKey;
    }

    public final JSONObject getActive(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Null when the state has no active object, which includes the empty state returned on a
        // read failure.
        return loadState(context).optJSONObject("active");
    }

    public final synchronized void transitionActive(Context context, boolean stop) {
        Intrinsics.checkNotNullParameter(context, "context");
        Ref.BooleanRef job = new Ref.BooleanRef();
        saveState(context, new PendingOperationMapper(stop, job));
        // The mapper sets this only when an active entry existed, and it is checked after
        // saveState has committed, so work is queued only once the move is stored.
        if (job.element) {
            StopWorkScheduler.enqueue(context);
        }
    }

    // Valid only before expiry, inside the elapsed-realtime window, and for a window of at most two hours.
    public static boolean isWithinValidWindow(JSONObject state) {
        // With bootElapsed 1000 and elapsedEnd 3601000, the window is 3600000 ms, so the state
        // passes if elapsedRealtime lies in [1000, 3601000) and wall time is before expiresAt.
        // Missing fields read as 0, so a state without expiresAt fails.
        long now = System.currentTimeMillis();
        long elapsed = SystemClock.elapsedRealtime();
        long expiresAt = state.optLong("expiresAt");
        long elapsedEnd = state.optLong("elapsedEnd");
        long bootElapsed = state.optLong("bootElapsed");
        if (now >= expiresAt || elapsed < bootElapsed || elapsed >= elapsedEnd) {
            return false;
        }
        long duration = elapsedEnd - bootElapsed;
        return 1 <= duration && duration < 7200001;
    }

    public final synchronized JSONObject loadState(Context context) {
        JSONObject state;
        Intrinsics.checkNotNullParameter(context, "context");
        String stored = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(STATE_KEY, null);
        if (stored == null) {
            return new JSONObject();
        }
        try {
            // NO_WRAP matches the encoding used in saveState.
            byte[] decoded = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKey secretKey = getSecretKey();
            Intrinsics.checkNotNull(decoded);
            // The first 12 bytes are the IV and the rest is ciphertext with its 128-bit tag.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, ArraysKt.copyOfRange(decoded, 0, 12)));
            // A changed key, altered bytes or a failed tag check throws here and is caught below.
            byte[] plain = cipher.doFinal(ArraysKt.copyOfRange(decoded, 12, decoded.length));
            Intrinsics.checkNotNullExpressionValue(plain, "doFinal(...)");
            state = new JSONObject(new String(plain, Charsets.UTF_8));
        } catch (Exception unused) {
            state = new JSONObject();
        }
        return state;
    }

    // Stored as Base64 of the IV followed by the AES-GCM ciphertext.
    public final synchronized void saveState(Context context, Function1<Object, Object> update) {
        try {
            // Reading inside the same lock means the update sees the latest stored state.
            JSONObject state = loadState(context);
            update.invoke(state);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the provider supplies one, which is read back below.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            byte[] iv = cipher.getIV();
            Intrinsics.checkNotNullExpressionValue(iv, "getIV(...)");
            String json = state.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            byte[] bytes = json.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] encrypted = cipher.doFinal(bytes);
            Intrinsics.checkNotNullExpressionValue(encrypted, "doFinal(...)");
            // For a 12-byte IV and 40 bytes of JSON, the output is 12 + 56 = 68 bytes, because the
            // ciphertext carries the 16-byte tag.
            byte[] ivAndEncrypted = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, ivAndEncrypted, iv.length, encrypted.length);
            Intrinsics.checkNotNull(ivAndEncrypted);
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // commit writes synchronously and reports success, so a false result raises an error
            // instead of dropping the update silently.
            if (!sharedPreferences.edit().putString(STATE_KEY, Base64.encodeToString(ivAndEncrypted, Base64.NO_WRAP)).commit()) {
                throw new IllegalStateException("Check failed.");
            }
        } catch (Throwable throwable) {
            // Unlike in loadState, every failure here reaches the caller, checked exceptions
            // included, without being wrapped.
            throw rethrowUnchecked(throwable);
        }
    }

    public static final void disconnectActive(Context context) {
        INSTANCE.transitionActive(context, false);
    }

    /**
     * Throws the given throwable unchanged while letting callers write throw on the result. The
     * return is never reached.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
