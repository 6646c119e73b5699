/*
 * Runs on its own thread and checks the local licence data against a server. If the server is
 * unreachable, text becomes "offserver". Otherwise, when freeDatabase is true, it posts the h2tool
 * values and the main board id and parses the reply into a JwtResponseModel, whose result goes
 * into text. Callers read getText and getCheckojb once the thread ends. With freeDatabase false,
 * both stay null unless the server is offline.
 */
package com.selranix.shop.gui.update.network;

import com.bean.CheckCrackStatus;
import com.solratia.client.impl.JsoupPostRequest;
import com.selranix.shop.gui.update.UpdaterData;

import datetime.CBData;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import library.Library;
import library.NetWork;

import org.fseek.simon.swingi18n.components.I18nTool;
import org.jsoup.nodes.Document;

public class CheckCrack extends Thread {
    /**
     * Only decides whether the POST is sent. When false, the thread performs just the liveness
     * check.
     */
    private boolean freeDatabase;

    public CheckCrack(boolean freeDatabase) {
        this.freeDatabase = freeDatabase;
    }

    protected JwtResponseModel checkojb;
    private String text = null;

    @Override
    public void run() {
        try {
            if (!NetWork.liveServer()) {
                text = "offserver";
                return;
            }
            Document doc = null;
            CheckCrackStatus c = new CheckCrackStatus();
            JsoupPostRequest request = new JsoupPostRequest();

            if (freeDatabase) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("key", UpdaterData.h2tool.getKey());
                map.put("startTime", "" + UpdaterData.h2tool.getStartTime());
                map.put("duration", "" + UpdaterData.h2tool.getDuration());
                map.put("type", "" + UpdaterData.h2tool.getType());
                map.put("limitorder", "" + UpdaterData.h2tool.getLimitorder());
                map.put("mainBoard", Library.mainBoard());

                System.out.println("checkCracked " + CBData.checkcrack());

                // Five attempts. The first reply that parses into a model stores its result and
                // breaks out. Each failure prints the message and pings. On the fifth failure, if
                // NetWork.purePing returns true, a dialog shows the translated "bad internet"
                // text.
                for (int i = 0; i < 5; i++) {
                    try {
                        doc = request.post(CBData.checkcrack(), null, map);
                        text = doc.text();
                        System.out.println("text " + text);
                        checkojb = UpdaterData.gson.fromJson(text, JwtResponseModel.class);
                        // text first holds the raw body and is then overwritten with the model's
                        // result. If fromJson yields null, getResult throws and the attempt counts
                        // as failed, leaving the raw body in text.
                        text = checkojb.getResult();
                        System.out.println("text " + text);
                        c.setFinish(true);
                        c.setType(text);
                        break;
                    } catch (Exception exc) {
                        System.out.println(exc.getMessage());
                        NetWork.purePing();
                        if (i == 4 && NetWork.purePing()) {
                            JOptionPane.showMessageDialog(new JFrame(), I18nTool.translate("bad internet"), I18nTool.translate("Có lỗi"),
                                    JOptionPane.PLAIN_MESSAGE);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    public String getText() {
        return text;
    }

    public JwtResponseModel getCheckojb() {
        return checkojb;
    }
}
