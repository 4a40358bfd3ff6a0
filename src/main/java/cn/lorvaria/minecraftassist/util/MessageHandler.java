/*
 * Runs posted tasks: each message's obj must be a HandlerMission, whose exec() runs on this
 * handler's looper thread. Any other obj raises ClassCastException.
 */
package cn.lorvaria.minecraftassist.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 自定义的消息Handler
 */
public class MessageHandler extends Handler {
    public MessageHandler(Looper looper) {
        super(looper);
    }

    public MessageHandler() {
        super();
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerMission handlerMission = (HandlerMission) msg.obj;
        handlerMission.exec();
    }

    public interface HandlerMission {
        void exec();
    }
}
