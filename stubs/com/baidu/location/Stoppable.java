package com.baidu.location;

import android.os.Message;

/**
 * Stands in for the location engine's common interface of its parts, which the SDK does not ship
 * here: the lifecycle hooks a part may override (LocationDatabase does).
 */
interface Stoppable {

    default void onDestroy() {
    }

    default void onMessage(Message message) {
    }
}
