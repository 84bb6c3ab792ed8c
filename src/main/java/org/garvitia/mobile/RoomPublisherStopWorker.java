package org.garvitia.mobile;

import callback.StateCallback;

import http.JsonRequests;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import org.json.JSONArray;
import org.json.JSONObject;

import app.room.EncryptedStateStore;

/**
 * 방 퍼블리셔 중지 Worker (Room Publisher Stop Worker)
 * 
 * - 저장된 pending 배열의 각 항목에 기록된 요청을 다시 보냅니다.
 * - 만료된 항목, 2xx 응답 또는 401/403/404/409/410 응답을 받은 항목은 pending에서 제거합니다.
 */
public final class RoomPublisherStopWorker extends Worker {
    public RoomPublisherStopWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * 보류 중인 요청 재시도.
     * 
     * - pending 배열이 없으면 바로 끝냅니다.
     * - 제거할 토큰을 모은 뒤 상태 저장소에 반영하고, 그 결과 플래그에 따라 결과를 고릅니다.
     * - 개별 항목의 요청 실패는 무시합니다.
     */
    @Override
    public final Result doWork() {
        try {
            Context context = this.getApplicationContext();
            EncryptedStateStore store = EncryptedStateStore.INSTANCE;
            
            // pending 배열 추출
            JSONArray pendingArray = store.loadState(context).optJSONArray("pending");
            // With no pending array there is nothing to retry, and Success is returned.
            if (pendingArray == null) {
                return new Result.Success();
            }
            
            // pending에서 제거할 토큰
            Set<String> successfulTokens = new LinkedHashSet<>();
            
            // 각 pending 항목 재시도
            int length = pendingArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject pendingItem = pendingArray.getJSONObject(i);
                
                // 만료된 항목은 요청 없이 제거 대상에 추가
                if (pendingItem.optLong("expiresAt") <= System.currentTimeMillis()) {
                    String token = pendingItem.getString("token");
                    successfulTokens.add(token);
                    continue;
                }
                
                try {
                    // 기록된 요청 재시도
                    String operation = pendingItem.getString("operation");
                    int httpCode = JsonRequests.send(pendingItem, operation, null).code;
                    // 성공 범위 또는 영구 실패 에러
                    if ((httpCode >= 200 && httpCode < 300) || 
                        CollectionsKt.listOf(new Integer[]{401, 403, 404, 409, 410}).contains(httpCode)) {
                        String token = pendingItem.getString("token");
                        successfulTokens.add(token);
                    }
                } catch (Exception e) {
                    // 개별 항목 실패는 무시하고 계속 처리
                }
            }
            
            // 제거할 토큰을 pending에서 반영
            Ref.BooleanRef success = new Ref.BooleanRef();
            store.saveState(context, new StateCallback(successfulTokens, success, 4));
            
            // The result depends on the flag that StateCallback sets while the state is saved.
            return success.element ? new Result.Retry() : new Result.Success();
        } catch (Throwable throwable) {
            // 검사 예외도 선언 없이 그대로 다시 던짐
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Erasure turns the cast into a no-op, so checked throwables pass through without being
     * declared. The method never returns, and its return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
