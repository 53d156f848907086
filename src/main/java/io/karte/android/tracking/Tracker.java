package io.karte.android.tracking;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

/**
 * KARTE アプリからの各ログデータ計測測定を司るクラス.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class Tracker {
    private Tracker() {
    }

    /**
     * 全ての標準イベント(open/close/foreground/background)をトラッキングする
     *
     * @param event トラッキングするイベント
     */
    public static void track(@NonNull Event event) {
        TrackingService.track(event, null, null);
    }

    /**
     * 全ての標準イベント(open/close/foreground/background)をトラッキングする
     *
     * @param event     トラッキングするイベント
     * @param eventUuid イベントUUID
     */
    public static void track(@NonNull Event event, String eventUuid) {
        TrackingService.track(event, eventUuid, null);
    }

    /**
     * 全ての標準イベント(open/close/foreground/background)をトラッキングする
     *
     * @param event      トラッキングするイベント
     * @param completion 完了ハンドラ
     */
    public static void track(@NonNull Event event, TrackCompletion completion) {
        TrackingService.track(event, null, completion);
    }

    /**
     * 全ての標準イベント(open/close/foreground/background)をトラッキングする
     *
     * @param event      トラッキングするイベント
     * @param eventUuid  イベントUUID
     * @param completion 完了ハンドラ
     */
    public static void track(@NonNull Event event, String eventUuid, TrackCompletion completion) {
        TrackingService.track(event, eventUuid, completion);
    }

    /**
     * カスタムイベントをトラッキングする
     *
     * @param eventName トラッキングするイベント名
     */
    public static void track(@NonNull String eventName) {
        TrackingService.track(eventName, (Map<String, ?>) null, null);
    }

    /**
     * カスタムイベントをトラッキングする
     *
     * @param eventName  トラッキングするイベント名
     * @param completion 完了ハンドラ
     */
    public static void track(@NonNull String eventName, TrackCompletion completion) {
        TrackingService.track(eventName, (Map<String, ?>) null, completion);
    }

    /**
     * カスタムイベントをトラッキングする
     *
     * @param eventName 　トラッキングするイベント名
     * @param values    トラッキングするイベント付随データ
     */
    public static void track(@NonNull String eventName, Map<String, ?> values) {
        TrackingService.track(eventName, values, null);
    }

    /**
     * カスタムイベントをトラッキングする
     *
     * @param eventName  　トラッキングするイベント名
     * @param values     トラッキングするイベント付随データ
     * @param completion 完了ハンドラ
     */
    public static void track(@NonNull String eventName, Map<String, ?> values, TrackCompletion completion) {
        TrackingService.track(eventName, values, completion);
    }

    /**
     * カスタムイベントをトラッキングする
     *
     * @param eventName トラッキングするイベント名
     * @param values    トラッキングするイベント付随データ
     */
    public static void track(@NonNull String eventName, JSONObject values) {
        TrackingService.track(eventName, values, null);
    }

    /**
     * カスタムイベントをトラッキングする
     *
     * @param eventName  　トラッキングするイベント名
     * @param values     トラッキングするイベント付随データ
     * @param completion 完了ハンドラ
     */
    public static void track(@NonNull String eventName, JSONObject values, TrackCompletion completion) {
        TrackingService.track(eventName, values, completion);
    }

    /**
     * IDを引数にユーザ特定（指定したUserのプロパティを更新する）.
     *
     * @param properties Useのプロパティ
     */
    @Deprecated
    public static void identify(@NonNull Map<String, ?> properties) {
        TrackingService.identify(properties, null);
    }

    /**
     * IDを引数にユーザ特定（指定したUserのプロパティを更新する）.
     *
     * @param properties Useのプロパティ
     * @param completion 完了ハンドラ
     */
    @Deprecated
    public static void identify(@NonNull Map<String, ?> properties, TrackCompletion completion) {
        TrackingService.identify(properties, completion);
    }

    /**
     * IDを引数にユーザ特定（指定したUserのプロパティを更新する）.
     *
     * @param properties Useのプロパティ
     */
    @Deprecated
    public static void identify(@NonNull JSONObject properties) {
        TrackingService.identify(properties, null);
    }

    /**
     * IDを引数にユーザ特定（指定したUserのプロパティを更新する）.
     *
     * @param properties Useのプロパティ
     * @param completion 完了ハンドラ
     */
    @Deprecated
    public static void identify(@NonNull JSONObject properties, TrackCompletion completion) {
        TrackingService.identify(properties, completion);
    }

    /**
     * IDを引数にユーザ特定（指定したUserのプロパティを更新する）.
     *
     * @param id IDを設定
     */
    public static void identify(@NonNull String id) {
        TrackingService.identify(id, (Map<String, ?>) null, null);
    }

    /**
     * IDを引数にユーザ特定（指定したUserのプロパティを更新する）.
     *
     * @param id         IDを設定
     * @param properties Useのプロパティ
     */
    public static void identify(@NonNull String id, Map<String, ?> properties) {
        TrackingService.identify(id, properties, null);
    }

    /**
     * IDを引数にユーザ特定（指定したUserのプロパティを更新する）.
     *
     * @param id         IDを設定
     * @param properties Useのプロパティ
     * @param completion 完了ハンドラ
     */
    public static void identify(@NonNull String id, Map<String, ?> properties, TrackCompletion completion) {
        TrackingService.identify(id, properties, completion);
    }

    /**
     * IDを引数にユーザ特定（指定したUserのプロパティを更新する）.
     *
     * @param id         IDを設定
     * @param properties Useのプロパティ
     */
    public static void identify(@NonNull String id, JSONObject properties) {
        TrackingService.identify(id, properties, null);
    }

    /**
     * IDを引数にユーザ特定（指定したUserのプロパティを更新する）.
     *
     * @param id         IDを設定
     * @param properties Useのプロパティ
     * @param completion 完了ハンドラ
     */
    public static void identify(@NonNull String id, JSONObject properties, TrackCompletion completion) {
        TrackingService.identify(id, properties, completion);
    }

    /**
     * ユーザのNative Attribute（アトリビューション & プッシュトークン）を更新する.
     *
     * @param attribution アトリビューションのproperties
     */
    public static void attribute(@NonNull Map<String, ?> attribution) {
        TrackingService.attribute(attribution, null);
    }

    /**
     * ユーザのNative Attribute（アトリビューション & プッシュトークン）を更新する.
     *
     * @param attribution アトリビューションのproperties
     * @param completion  完了ハンドラ
     */
    public static void attribute(@NonNull Map<String, ?> attribution, TrackCompletion completion) {
        TrackingService.attribute(attribution, completion);
    }

    /**
     * ユーザのNative Attribute（アトリビューション & プッシュトークン）を更新する.
     *
     * @param attribution アトリビューションのproperties
     */
    public static void attribute(@NonNull JSONObject attribution) {
        TrackingService.attribute(attribution, null);
    }

    /**
     * ユーザのNative Attribute（アトリビューション & プッシュトークン）を更新する.
     *
     * @param attribution アトリビューションのproperties
     * @param completion  完了ハンドラ
     */
    public static void attribute(@NonNull JSONObject attribution, TrackCompletion completion) {
        TrackingService.attribute(attribution, completion);
    }

    /**
     * ユーザのView（閲覧画面）を更新する.
     *
     * @param name 画面名
     */
    public static void view(@NonNull String name) {
        TrackingService.view(name, null, (Map<String, ?>) null, null);
    }

    /**
     * ユーザのView（閲覧画面）を更新する.
     *
     * @param name  画面名
     * @param title タイトル
     */
    public static void view(@NonNull String name, String title) {
        TrackingService.view(name, title, (Map<String, ?>) null, null);
    }

    /**
     * ユーザのView（閲覧画面）を更新する.
     *
     * @param name       画面名
     * @param title      タイトル
     * @param properties 追加プロパティ
     */
    public static void view(@NonNull String name, String title, Map<String, ?> properties) {
        TrackingService.view(name, title, properties, null);
    }

    /**
     * ユーザのView（閲覧画面）を更新する.
     *
     * @param name       画面名
     * @param title      タイトル
     * @param properties 追加プロパティ
     * @param completion 完了ハンドラ
     */
    public static void view(@NonNull String name, String title, Map<String, ?> properties, TrackCompletion completion) {
        TrackingService.view(name, title, properties, completion);
    }

    /**
     * ユーザのView（閲覧画面）を更新する.
     *
     * @param name       画面名
     * @param title      タイトル
     * @param properties 追加プロパティ
     */
    public static void view(@NonNull String name, String title, JSONObject properties) {
        TrackingService.view(name, title, properties, null);
    }

    /**
     * ユーザのView（閲覧画面）を更新する.
     *
     * @param name       画面名
     * @param title      タイトル
     * @param properties 追加プロパティ
     * @param completion 完了ハンドラ
     */
    public static void view(@NonNull String name, String title, JSONObject properties, TrackCompletion completion) {
        TrackingService.view(name, title, properties, completion);
    }

    /**
     * ユーザのView（閲覧画面）を更新する.
     *
     * @param name       画面名
     * @param properties 追加プロパティ
     */
    public static void view(@NonNull String name, Map<String, ?> properties) {
        TrackingService.view(name, null, properties, null);
    }

    /**
     * ユーザのView（閲覧画面）を更新する.
     *
     * @param name       画面名
     * @param properties 追加プロパティ
     * @param completion 完了ハンドラ
     */
    public static void view(@NonNull String name, Map<String, ?> properties, TrackCompletion completion) {
        TrackingService.view(name, null, properties, completion);
    }

    /**
     * ユーザのView（閲覧画面）を更新する.
     *
     * @param name       画面名
     * @param properties 追加プロパティ
     */
    public static void view(@NonNull String name, JSONObject properties) {
        TrackingService.view(name, null, properties, null);
    }

    /**
     * ユーザのView（閲覧画面）を更新する.
     *
     * @param name       画面名
     * @param properties 追加プロパティ
     * @param completion 完了ハンドラ
     */
    public static void view(@NonNull String name, JSONObject properties, TrackCompletion completion) {
        TrackingService.view(name, null, properties, completion);
    }

    /**
     * ユーザのView（閲覧画面）を更新する.
     *
     * @param name       画面名
     * @param completion 完了ハンドラ
     */
    public static void view(@NonNull String name, TrackCompletion completion) {
        TrackingService.view(name, null, (Map<String, ?>) null, completion);
    }

    /**
     * SDKのデリゲートを設定する
     *
     * @param delegate trackerDelegate
     */
    public static void setDelegate(TrackerDelegate delegate) {
        TrackingService.setDelegate(delegate);
    }
}
