// Part of the hospital server stand-in (see HospitalServer): the route table, one entry per path that
// UrlConfig builds, each answering from the in-memory records.
package com.wellebex.gxqrmyy.server;

import com.google.gson.*;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.*;

import static com.wellebex.gxqrmyy.server.HospitalServer.*;

final class Routes {
    final HospitalServer S;
    final JsonObject seed;
    final String H;

    private Routes(HospitalServer s) { S = s; seed = s.seed; H = s.H; }

    static void add(HospitalServer s) { new Routes(s).all(); }

    private void all() {
        String hos = "hos/v1/hospitals/{h}", usr = "user/v1/hospitals/{h}", kb = "kb/v1/hospitals/{h}", arc = "archive/v1/hospitals/{h}",
                que = "queue/v1/hospitals/{h}/notify", fee = "fees/v1/hospitals/{h}", pd = "pd/v1/hospitals/{h}/my/patients", pat = "{h}/patient/v1";

        // sign-up, sign-in, the user
        S.on("GET", "user/v1/getImage", r -> { S.imageCode = S.code(4); return png(S.imageCode, 0xE8F0FF); });
        S.on("GET", usr + "/verify/phone", r -> o("status", i(hosp(), "smsVerify"))); // 512: does the hospital verify phones by SMS
        S.on("GET", usr + "/verify/phone/{x}", r -> {
            String ph = r.g(1);
            if (!ph.matches("1\\d{10}")) throw bad("请输入正确的手机号码");
            if (S.users.containsKey(ph)) throw bad("该手机号已注册");
            S.smsCodes.put(ph, S.code(6));
            return o("status", 1);
        });
        S.on("GET", usr + "/check/phone/{x}", r -> {
            boolean ok = r.q("v").equals(S.smsCodes.get(r.g(1)));
            if (ok) S.verifiedPhones.add(r.g(1));
            return o("status", ok ? 1 : 0, "msg", ok ? null : "验证码错误");
        });
        S.on("POST", usr + "/signup", r -> {
            String ph = r.b("phone"), pw = r.b("password"), nick = r.b("nickname");
            if (ph.isEmpty() || pw.isEmpty() || nick.isEmpty()) throw bad("请填写昵称、手机号和密码");
            if (S.users.containsKey(ph)) throw bad("该手机号已注册");
            if (!S.verifiedPhones.remove(ph)) throw bad("手机号未通过短信验证");
            String id = S.next();
            JsonObject u = o("id", "u" + id, "phone", ph, "password", pw, "nickname", nick, "recommendCode", r.b("recommendCode"), "recCode", "R" + id);
            S.users.put(ph, u);
            return user(u);
        });
        S.on("POST", "signin", r -> {
            if (r.b("username").isEmpty()) return o("anonymous", true); // 256: no account, no session
            JsonObject u = S.users.get(r.b("username"));
            if (u == null || !s(u, "password").equals(r.b("password"))) throw bad("用户名或密码错误");
            if (r.b.has("imgvcode") && !r.b("imgvcode").equalsIgnoreCase(S.imageCode)) throw bad("验证码错误");
            String t = UUID.randomUUID().toString().replace("-", "");
            S.sessions.put(t, s(u, "phone"));
            r.x.getResponseHeaders().add("Set-Cookie", "HSID=" + t + "; Path=/");
            return user(u);
        });
        S.on("GET", "signout", r -> { S.sessions.remove(r.token); return o("signin", false); });
        S.on("GET", usr + "/my", r -> user(r.me()));
        S.on("GET", usr + "/my/upload/image", r -> o("result", true, "image", o("url", img(r, s(r.me(), "id")))));
        S.on("GET", "{h}/oprator/v11/mycode", r -> {
            String c = s(r.me(), "recCode");
            return o("recCode", c, "myRecommendUser", S.users.values().stream().filter(u -> c.equals(s(u, "recommendCode"))).count());
        });
        S.on("GET", "share", r -> o("result", H.equals(r.q("hosId")), "url", r.base + "barcode/route?hosId=&usId=" + r.q("usId"),
                "image", o("url", img(r, "qr" + r.q("usId"))), // the inviting user's code, when usId is a user
                "recCode", S.users.values().stream().filter(u -> s(u, "id").equals(r.q("usId"))).map(u -> s(u, "recCode")).findFirst().orElse(null)));
        S.on("GET", "barcode/route", r -> page("下载掌上医院", "<p>用手机浏览器打开本页即可下载客户端。</p><p>推荐人：" + esc(r.q("usId")) + "</p>"));
        S.on("GET", "upgrade", r -> {
            int v = i(seed.getAsJsonObject("app"), "version"), cur = r.q("curUpVersion").isEmpty() ? v : num(r.q("curUpVersion"));
            return o("curUpVersion", v, "url", cur < v ? r.base + "barcode/route?hosId=" + H + "&usId=" : "");
        });
        S.on("POST", "med_getPush/pushSuccess", r -> o("received", r.b.size()));
        S.on("POST", usr + "/my", r -> {
            if (r.b("nickname").isEmpty()) throw bad("请输入昵称");
            r.me().addProperty("nickname", r.b("nickname"));
            return user(r.me());
        });
        S.on("POST", usr + "/my/password", r -> {
            if (!s(r.me(), "password").equals(r.b("oldPassword"))) throw bad("原密码错误");
            if (r.b("password").isEmpty()) throw bad("请输入新密码");
            r.me().addProperty("password", r.b("password"));
            return user(r.me());
        });
        S.on("GET", usr + "/password/phone/{x}", r -> {
            if (!S.users.containsKey(r.g(1))) throw none("该手机号未注册");
            S.smsCodes.put(r.g(1), S.code(6));
            return o("status", 1);
        });
        S.on("POST", usr + "/password", r -> {
            JsonObject u = S.users.get(r.b("phone"));
            if (u == null) throw none("该手机号未注册");
            if (!r.b("vcode").equals(S.smsCodes.get(r.b("phone")))) throw bad("验证码错误");
            if (r.b("password").isEmpty()) throw bad("请输入新密码");
            u.addProperty("password", r.b("password"));
            S.smsCodes.remove(r.b("phone"));
            return user(u);
        });

        // hospital, departments, doctors, shifts
        S.on("GET", hos, r -> {
            JsonObject h = hosp().deepCopy();
            h.add("logo", o("url", img(r, "logo")));
            h.addProperty("image", img(r, "hospital"));
            h.add("planegraph", o("url", img(r, "plan")));
            h.addProperty("url", r.base);
            return h;
        });
        S.on("GET", hos + "/reg", r -> o("type", i(hosp(), "regType"), "tel", s(hosp(), "regTel")));
        S.on("GET", hos + "/departments", r -> items(objs(seed, "departments").map(this::dep)));
        S.on("GET", hos + "/departments/{x}", r -> dep(depOf(r.g(1))));
        S.on("GET", hos + "/departments/{x}/doctors", r -> items(docsOf(depOf(r.g(1))).map(d -> doc(d, r))));
        S.on("GET", hos + "/departments/{x}/shift", r -> days(depOf(r.g(1)), false, 2));
        S.on("GET", hos + "/departments/{x}/todaysch", r -> days(depOf(r.g(1)), true, 5));
        S.on("GET", hos + "/departments/{x}/doctors/{x}/shift", r -> days(docOf(r.g(2)), "1".equals(r.q("todaySch")), 5));
        S.on("GET", hos + "/doctors/{x}", r -> doc(docOf(r.g(1)), r));
        S.on("GET", hos + "/doctors/{x}/schedule/{x}/intervals", r -> {
            JsonObject sl = slotOf(r.g(2));
            JsonArray a = new JsonArray();
            for (int n = 1; n <= i(sl, "res_no"); n++) a.add(o("index", n, "time", time(sl, n), "taken", taken(sl, n) ? 1 : 0));
            sl.add("items", a);
            return sl;
        });
        S.on("GET", "{h}/doctor/v1/listDoctors", r -> items(docsOf(depOf(r.q("deptId"))).filter(d -> r.q("schDate").isEmpty()
                || slot(d, date(r.q("schDate")), 1) != null || slot(d, date(r.q("schDate")), 2) != null).map(d -> doc(d, r))));
        S.on("GET", hos + "/search", r -> {
            String q = r.q("q");
            if (q.isEmpty()) throw bad("请输入搜索关键字");
            return o("doctors", arr(objs(seed, "doctors").filter(d -> (s(d, "name") + s(d, "goodAt") + s(depOf(s(d, "depId")), "name")).contains(q)).map(d -> doc(d, r))),
                    "departments", arr(objs(seed, "departments").filter(d -> s(d, "name").contains(q)).map(d -> o("id", s(d, "id"), "name", s(d, "name")))));
        });
        S.on("GET", "section/v1/hospitals/{h}/sections", r -> items(objs(seed, "sections").map(this::sect)));
        S.on("GET", "section/v1/hospitals/{h}/sections/{x}", r -> {
            String id = s(sectOf(r.g(1)), "sectId");
            return items(objs(seed, "departments").filter(d -> id.equals(s(d, "sectId"))).map(this::dep));
        });
        S.on("POST", hos + "/opinion", r -> {
            if (r.b("content").isEmpty()) throw bad("请填写您的意见！");
            JsonObject f = o("id", S.next(), "content", r.b("content"), "email", r.b("email"), "user", s(r.user, "phone"), "time", now());
            S.feedback.add(f);
            return f;
        });

        // bookings
        Fn book = r -> {
            JsonObject u = r.me(), ex = r.bo("expect"), p = r.bo("patient");
            String name = firstOf(p, "name", "patientName");
            if (name.isEmpty()) throw bad("请选择就诊人");
            JsonObject sl = slotOf(s(ex, "id"));
            String sid = s(sl, "id"), card = firstOf(p, "card", "hosPatCardNo");
            LocalDate d = date(s(sl, "date"));
            if (d.isBefore(LocalDate.now())) throw bad("该号源已过期");
            if (i(sl, "remain") <= 0) throw bad("该号源已约满");
            if (active(sid).anyMatch(b -> name.equals(s(b, "name")))) throw bad("该就诊人已预约此号源");
            int n = s(ex, "index").isEmpty() ? IntStream.rangeClosed(1, i(sl, "res_no")).filter(k -> !taken(sl, k)).findFirst().orElse(0) : i(ex, "index");
            if (n < 1 || n > i(sl, "res_no")) throw bad("请选择就诊时段");
            if (taken(sl, n)) throw bad("该时段已被预约，请另选");
            JsonObject ow = owner(sid.split("_")[0]), doc = ow.has("depId") ? ow : null, dep = doc != null ? depOf(s(ow, "depId")) : ow;
            String tm = time(sl, n);
            double cost = d(sl, "cost");
            JsonObject b = o("id", S.next(), "sid", sid, "user", s(u, "phone"), "status", 1, "regType", d.equals(LocalDate.now()) ? "1" : "0",
                    "order_status", 0, "hid", H, "password", S.code(6), "created", now(), "cost", cost, "shift", i(sl, "shift"), "index", n,
                    "name", name, "card", card, "insurance_card", card,
                    "department", o("id", s(dep, "id"), "name", s(dep, "name"), "address", s(dep, "address")),
                    "doctor", doc == null ? null : o("id", s(doc, "id"), "name", s(doc, "name"), "title", s(doc, "title")),
                    "hospital", o("id", H, "name", s(hosp(), "name")),
                    "expect", o("id", sid, "date", s(sl, "date"), "day", s(sl, "day"), "time", tm, "index", n, "shift", i(sl, "shift"),
                            "serviceFee", 0, "regFee", cost, "cost", cost),
                    "patient", o("id", firstOf(p, "id", "patId"), "name", name, "phone", firstOf(p, "phone", "phoneNo"), "card", card, "sex", s(p, "sex").replace("1", "男").replace("2", "女")));
            S.bookings.add(b);
            return b;
        };
        S.on("POST", hos + "/my/regs", book);
        S.on("GET", hos + "/my/regs", r -> items(mine(r)));
        S.on("GET", hos + "/my/regs/{x}", r -> reg(r, r.g(1)));
        S.on("GET", hos + "/my/regs/{x}/password.png", r -> png(s(reg(r, r.g(1)), "password"), 0xFFFFFF));
        S.on("DELETE", hos + "/my/regstoday/{x}", r -> {
            JsonObject b = reg(r, r.g(1));
            if (i(b, "status") != 1) throw bad("该预约已不能取消");
            b.addProperty("status", 3);
            if (i(b, "order_status") == 2 && b.has("paidCard")) { // paid from the card: the money goes back
                JsonObject c = card(s(b, "paidCard"), "");
                c.addProperty("balance", money(d(c, "balance") + d(b, "cost")));
                b.addProperty("order_status", 5);
            }
            return o("id", s(b, "id"), "status", 3);
        });

        // follows and stored articles
        S.on("GET", hos + "/my/stores/doctors", r -> items(strs(list(r.me(), "follows")).map(id -> doc(docOf(id), r))));
        S.on("POST", hos + "/my/stores/doctors/{x}", r -> store(r, "follows", docOf(r.g(1)), true));
        S.on("DELETE", hos + "/my/stores/doctors/{x}", r -> store(r, "follows", docOf(r.g(1)), false));
        S.on("GET", kb + "/my/stores/articles", r -> items(strs(list(r.me(), "stores")).map(id -> art(artOf(id), r))));
        S.on("POST", kb + "/my/stores/articles/{x}", r -> store(r, "stores", artOf(r.g(1)), true));
        S.on("DELETE", kb + "/my/stores/articles/{x}", r -> store(r, "stores", artOf(r.g(1)), false));

        // patients of the user, hospital cards
        S.on("GET", hos + "/my/patients", r -> items(objs(r.me(), "patients").map(this::pat)));
        S.on("GET", pat + "/listPatients", r -> items(objs(r.me(), "patients").map(this::pat)));
        S.on("GET", pat + "/getPatient", r -> pat(patOf(r.me(), r.q("patId"))));
        S.on("POST", pat + "/addPatient", r -> savePatient(r, new JsonObject()));
        S.on("POST", pat + "/editPatient", r -> savePatient(r, patOf(r.me(), r.b("patId"))));
        S.on("POST", "{h}/patCard/v1/crtPatCard", r -> {
            JsonObject p = patOf(r.me(), r.b("patId"));
            if (r.b("patAddr").isEmpty()) throw bad("患者地址不能为空！");
            if (!s(p, "hosPatCardNo").isEmpty()) throw bad("该就诊人已有就诊卡：" + s(p, "hosPatCardNo"));
            String no = String.valueOf(S.cards.keySet().stream().mapToLong(Long::parseLong).max().orElse(100000) + 1);
            S.cards.put(no, o("card", no, "name", s(p, "patientName"), "idCard", s(p, "cardNo"), "phone", s(p, "phoneNo"), "sex", num(s(p, "sex")),
                    "address", r.b("patAddr"), "type", r.b("hosPatType"), "balance", 0.0));
            p.addProperty("hosPatCardNo", no);
            return o("obj", o("hosPatCardNo", no, "patAddr", r.b("patAddr")).toString(), "msg", "办卡成功");
        });
        S.on("GET", "{h}/hosDefCate/v1/listHosDefCate", r -> {
            JsonObject c = seed.getAsJsonObject("cates");
            return o("items", c.has(r.q("cateType")) ? c.get(r.q("cateType")) : new JsonArray());
        });

        // "治未病" patients
        S.on("POST", pd + "/hs", r -> o("hsItems", arr(objs(r.me(), "hs").map(p -> hs(p, r)))));
        S.on("POST", pd + "/zwb", r -> o("pdItems", arr(objs(r.me(), "hs").filter(p -> !s(p, "ptUsId").isEmpty()).map(p -> hs(p, r)))));
        S.on("POST", pd + "/impPdUser", r -> {
            if (r.b("patientName").isEmpty() || r.b("phone").isEmpty()) throw bad("姓名和手机号不能为空");
            JsonObject p = o("patId", "h" + S.next(), "patientName", r.b("patientName"), "phone", r.b("phone"), "sex", r.b("sex"),
                    "idCard", r.b("idCard"), "ptUsId", r.b("ptUsId"));
            list(r.me(), "hs").add(p);
            return hs(p, r);
        });
        S.on("POST", pd + "/{x}", r -> {
            JsonObject p = objs(r.me(), "hs").filter(h -> r.g(1).equals(s(h, "patId"))).findFirst().orElseThrow(() -> none("无此检查人"));
            return o("hsUsId", s(p, "ptUsId").isEmpty() ? s(r.me(), "id") : s(p, "ptUsId"), "patId", s(p, "patId"), "patientName", s(p, "patientName"),
                    "phone", s(p, "phone"), "cardNo", s(p, "idCard"), "sex", s(p, "sex"));
        });
        S.on("GET", "pd/v1/hospitals/{h}/zwb/{x}.html", r -> {
            JsonObject p = S.users.values().stream().flatMap(u -> objs(u, "hs")).filter(h -> r.g(1).equals(s(h, "patId"))).findFirst().orElseThrow(() -> none("无此检查人"));
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"日期", "报告", "医生"});
            S.cards.values().stream().filter(c -> !s(p, "idCard").isEmpty() && s(p, "idCard").equals(s(c, "idCard")))
                    .flatMap(c -> objs(c, "reports")).forEach(x -> rows.add(new String[]{s(x, "date"), s(x, "name"), s(x, "doctor")}));
            return page("治未病报告", "<p>" + esc(s(p, "patientName")) + "　" + esc(s(p, "phone")) + "</p>" + table(rows));
        });

        // queue-call reminders
        S.on("GET", "queue/v1/hospitals/{h}/patient/queues", r -> {
            JsonObject c = card(r.q("c"), r.q("n"));
            return items(objs(c, "queues").map(q -> {
                JsonObject rm = S.reminders.stream().filter(x -> s(c, "card").equals(s(x, "card")) && s(q, "id").equals(s(x, "queueId"))).findFirst().orElse(null);
                return o("id", s(q, "id"), "department", o("name", s(q, "dept")), "currentRecord", o("num", i(q, "cur")),
                        "patientRecord", o("status", i(q, "status"), "num", i(q, "num"), "queueStatusDesc", s(q, "desc"), "patient", o("name", s(c, "name"))),
                        "notifyRecord", rm == null ? null : o("num", i(rm, "num")));
            }));
        });
        S.on("POST", que, r -> {
            JsonObject c = card(r.b("c"), ""), q = objs(c, "queues").filter(x -> r.b("queueId").equals(s(x, "id"))).findFirst().orElseThrow(() -> none("无此排队信息"));
            int n = num(r.b("num"));
            if (n <= 0) throw bad("请选择提醒号");
            S.reminders.removeIf(x -> s(c, "card").equals(s(x, "card")) && s(q, "id").equals(s(x, "queueId")));
            JsonObject rm = o("card", s(c, "card"), "queueId", s(q, "id"), "num", n, "time", now());
            S.reminders.add(rm);
            return rm;
        });
        S.on("DELETE", que, r -> {
            String c = s(card(r.q("c"), ""), "card");
            if (!S.reminders.removeIf(x -> c.equals(s(x, "card")) && r.q("q").equals(s(x, "queueId")))) throw none("无此提醒");
            return o("queueId", r.q("q"), "removed", true);
        });

        // antenatal dates
        S.on("GET", hos + "/my/pregnancy", r -> preg(r.me()));
        S.on("POST", hos + "/my/pregnancy", r -> {
            if (r.b("lmp").isEmpty()) throw bad("请选择末次月经日期");
            LocalDate l = date(r.b("lmp"));
            if (l.isAfter(LocalDate.now())) throw bad("末次月经日期不能晚于今天");
            String ex = r.b("expect").isEmpty() ? l.plusDays(280).toString() : date(r.b("expect")).toString();
            r.me().add("pregnancy", o("lmp", l.toString(), "expect", ex, "remind", num(r.b("remind"))));
            return preg(r.me());
        });

        // reports, fees, health archive
        S.on("GET", "sheet/v1/hospitals/{h}/patient/sheets", r -> {
            JsonObject c = card(r.q("c"), "");
            return items(objs(c, "reports").filter(p -> r.q("tt").isEmpty() || r.q("tt").equals(s(p, "tt"))).map(p -> o("id", s(p, "id"),
                    "name", s(p, "name"), "checkTime", s(p, "time"), "checkSample", s(p, "sample"), "collectionTime", s(p, "time"),
                    "auditDoctor", o("name", s(p, "doctor")), "reportType", i(p, "tt"),
                    "url", r.base + "sheet/v1/hospitals/" + H + "/patient/sheets/" + s(p, "id") + "/content.html?c=" + s(c, "card"))));
        });
        S.on("GET", "sheet/v1/hospitals/{h}/patient/sheets/{x}/content.html", r -> {
            JsonObject c = card(r.q("c"), ""), p = objs(c, "reports").filter(x -> r.g(1).equals(s(x, "id"))).findFirst().orElseThrow(() -> none("无此报告")); // n: the report name that MyCheckReportItemActivity adds
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"项目", "结果", "单位", "参考范围"});
            rows(p, "results").forEach(a -> rows.add(strs(a).toArray(String[]::new)));
            return page(s(p, "name"), "<p>姓名：" + esc(s(c, "name")) + "　就诊卡：" + s(c, "card") + "</p><p>检查时间：" + s(p, "time")
                    + "　审核医生：" + esc(s(p, "doctor")) + "</p>" + table(rows));
        });
        S.on("GET", fee + "/patient/fees/history", r -> {
            JsonObject c = card(r.q("c"), "");
            if ("1".equals(r.q("t"))) return items(objs(c, "stays").map(st -> o("hosNo", s(st, "hosNo"), "hosInDate", s(st, "date"),
                    "hosDays", i(st, "days"), "hosDeptName", s(st, "dept"), "hosAmount", stay(st), "hosSelfPayAmount", d(st, "selfPay"),
                    "hosDeposit", d(st, "deposit"), "hosBlance", money(d(st, "deposit") - d(st, "selfPay")), "age", age(c))));
            return items(objs(c, "visits").flatMap(v -> objs(v, "recipes").map(rc -> o("recipeNo", s(rc, "no"), "itemPrice", total(rc),
                    "docName", s(v, "doc"), "deptName", s(v, "dept"), "payTime", payTime(v), "sortSumFees", amount(v)))));
        });
        S.on("GET", fee + "/patient/fees/content.html", r -> {
            JsonObject[] f = recipe(r.q("c"));
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"项目", "数量", "单价", "金额"});
            rows(f[2], "items").forEach(a -> rows.add(new String[]{a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsString(),
                    String.valueOf(money(a.get(1).getAsDouble() * a.get(2).getAsDouble()))}));
            return page("处方 " + s(f[2], "no") + " " + s(f[2], "subject"), "<p>" + esc(s(f[0], "name")) + "　" + esc(s(f[1], "dept")) + "　"
                    + esc(s(f[1], "doc")) + "　" + s(f[1], "time") + "</p>" + table(rows) + "<p>合计：￥" + total(f[2]) + "（" + (paid(f[1]) ? "已缴费" : "未缴费") + "）</p>");
        });
        S.on("GET", fee + "/hosPatient/{x}/fees/content.html", r -> {
            JsonObject[] f = S.cards.values().stream().flatMap(c -> objs(c, "stays").map(st -> new JsonObject[]{c, st}))
                    .filter(a -> r.g(1).equals(s(a[1], "hosNo"))).findFirst().orElseThrow(() -> none("无此住院记录"));
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"项目", "金额"});
            rows(f[1], "items").forEach(a -> rows.add(new String[]{a.get(0).getAsString(), a.get(1).getAsString()}));
            return page("住院费用 " + s(f[1], "hosNo"), "<p>" + esc(s(f[0], "name")) + "　" + esc(s(f[1], "dept")) + "　入院：" + s(f[1], "date")
                    + "　" + i(f[1], "days") + "天</p>" + table(rows) + "<p>总费用：￥" + stay(f[1]) + "　押金：￥" + d(f[1], "deposit") + "</p>");
        });
        S.on("GET", "health/v1/hospitals/{h}/health/content.html", r -> {
            JsonObject c = card(r.q("c"), r.q("n"));
            if (!r.q("ic").isEmpty() && !r.q("ic").equalsIgnoreCase(s(c, "idCard"))) throw bad("身份证号与就诊卡不符");
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"日期", "类别", "科室/项目", "金额/医生"});
            objs(c, "visits").forEach(v -> rows.add(new String[]{s(v, "date"), "门诊", s(v, "dept") + " " + s(v, "doc"), "￥" + amount(v)}));
            objs(c, "stays").forEach(v -> rows.add(new String[]{s(v, "date"), "住院", s(v, "dept"), i(v, "days") + "天"}));
            objs(c, "reports").forEach(v -> rows.add(new String[]{s(v, "date"), "报告", s(v, "name"), s(v, "doctor")}));
            return page("健康档案", "<p>姓名：" + esc(s(c, "name")) + "　性别：" + (i(c, "sex") == 1 ? "男" : "女") + "　年龄：" + age(c) + "</p>" + table(rows));
        });
        S.on("GET", "survey/v1/hospitals/{h}/templates/{x}/content.html", r -> {
            JsonObject t = survey(r.g(1));
            StringBuilder b = new StringBuilder("<form method=\"post\" action=\"answers?u=" + esc(r.q("u")) + "\">");
            List<String> qs = strs(t.getAsJsonArray("questions")).collect(Collectors.toList());
            for (int k = 0; k < qs.size(); k++) {
                b.append("<p>").append(k + 1).append(". ").append(esc(qs.get(k))).append("</p>");
                for (String c : new String[]{"满意", "一般", "不满意"})
                    b.append("<label><input type=\"radio\" name=\"q").append(k).append("\" value=\"").append(c).append("\">").append(c).append("</label> ");
            }
            return page(s(t, "title"), b.append("<p><textarea name=\"advice\"></textarea></p><p><input type=\"submit\" value=\"提交\"></p></form>").toString());
        });
        S.on("POST", "survey/v1/hospitals/{h}/templates/{x}/answers", r -> {
            JsonObject t = survey(r.g(1)), a = r.b.deepCopy();
            if (a.keySet().stream().noneMatch(k -> k.matches("q\\d+"))) { r.status = 400; return page(s(t, "title"), "<p>请至少回答一题。</p>"); }
            a.addProperty("template", r.g(1));
            a.addProperty("user", r.q("u"));
            a.addProperty("time", now());
            S.surveys.add(a);
            return page(s(t, "title"), "<p>感谢您的参与！</p>");
        });

        // self-payment of visits, card balance, recharge, orders
        S.on("GET", "patient/v2/hospitals/{h}/patients", r -> items(objs(card(r.q("c"), r.q("n")), "visits").filter(v -> !paid(v)).map(v ->
                o("insurance_card", s(v, "no"), "hosDeptName", s(v, "dept"), "inHosTimeFlag", s(v, "time"), "docName", s(v, "doc"), "amount", amount(v)))));
        S.on("POST", "{h}/order/clinic/accessOrder", r -> {
            JsonObject v = visit(r.q("index"))[1];
            return o("accPayNo", s(v, "no"), "amount", amount(v), "orderTime", s(v, "time"), "paid", paid(v), "childs", arr(objs(v, "recipes").map(rc -> child(v, rc))));
        });
        S.on("GET", "{h}/order/clinic/listAccess", r -> { // each unpaid visit with its open payment order (4099 pays it by bank)
            JsonObject c = cardOfPat(r.q("pId"));
            return items(objs(c, "visits").filter(v -> !paid(v)).map(v -> o("aoId", s(v, "no"), "createTime", s(v, "time"), "amount", amount(v),
                    "deptName", s(v, "dept"), "orderId", s(S.orders.values().stream().filter(x -> s(x, "business").equals("clinic") && s(v, "no").equals(s(x, "bId")) && i(x, "status") != 2)
                            .findFirst().orElseGet(() -> order("clinic", s(v, "no"), amount(v), s(c, "card"))), "orderId"))));
        });
        S.on("POST", "{h}/pay/yujiaopay/clinicConfirm", r -> {
            JsonObject[] cv = visit(r.b("accessOrderId"));
            if (!r.b("pId").isEmpty() && !s(cv[0], "card").equals(s(patAny(r.b("pId")), "hosPatCardNo"))) throw bad("就诊人与缴费单不符");
            if (paid(cv[1])) throw bad("该缴费单已支付");
            pay(cv[0], amount(cv[1]));
            setPaid(cv[1], "就诊卡");
            return o("accessOrderId", s(cv[1], "no"), "amount", amount(cv[1]), "blance", d(cv[0], "balance"));
        });
        S.on("POST", "{h}/order/clinic/getHistoryClinicPayOrder", r -> items(objs(cardOfPat(r.b("pId")), "visits").filter(this::paid).map(v ->
                o("orderId", s(v, "no"), "accPayNo", s(v, "payNo").isEmpty() ? s(v, "no") : s(v, "payNo"), "amount", amount(v), "payTime", payTime(v),
                        "orderTime", s(v, "time"), "subject", s(v, "dept") + "门诊缴费"))));
        S.on("POST", "{h}/order/clinic/getHistoryClinicChildOrder", r -> {
            JsonObject v = visit(r.b("parentOrderId"))[1];
            return items(objs(v, "recipes").map(rc -> child(v, rc)));
        });
        S.on("POST", "{h}/order/clinic/getHistoryClinicDetail", r -> items(lines(recipe(r.b("orderId"))[2])));
        S.on("POST", "{h}/pay/yujiaopay/remain", r -> {
            JsonObject c = S.cards.get(r.b("patNo"));
            if (c == null) { r.status = 404; return o("msg", "就诊卡号不存在", "blance", -1); }
            String pid = S.users.values().stream().flatMap(u -> objs(u, "patients")).filter(p -> s(c, "card").equals(s(p, "hosPatCardNo")))
                    .map(p -> s(p, "patId")).findFirst().orElse("");
            return o("name", s(c, "name"), "address", s(c, "address"), "sex", i(c, "sex"), "card", s(c, "card"), "birthDay", s(c, "birthDay"),
                    "blance", d(c, "balance"), "patId", pid);
        });
        S.on("POST", "{h}/pay/yujiaopay/payment", r -> {
            JsonObject c = card(r.b("cardNo"), ""), b = anyReg(first(r, "businessId", "bId", "targId"));
            if (i(b, "status") != 1) throw bad("该挂号已取消");
            if (i(b, "order_status") == 2) throw bad("该挂号已支付");
            pay(c, d(b, "cost"));
            b.addProperty("order_status", 2);
            b.addProperty("paidCard", s(c, "card"));
            return o("regId", s(b, "id"), "amount", d(b, "cost"), "blance", d(c, "balance"));
        });
        S.on("POST", "{h}/pay/yujiaopay/chargeRecord", r -> {
            JsonObject c = card(r.b("cardNo"), "");
            String from = ymd(r.b("startTime")), to = ymd(r.b("endTime"));
            List<JsonObject> all = objs(c, "recharges").sorted(Comparator.comparing((JsonObject x) -> s(x, "time")).reversed()).collect(Collectors.toList());
            return o("items", arr(all.stream().filter(x -> ymd(s(x, "time")).compareTo(from) >= 0 && (to.isEmpty() || ymd(s(x, "time")).compareTo(to) <= 0))
                            .map(x -> o("cardType", "就诊卡", "card_no", s(c, "card"), "charge", String.format("%.2f", d(x, "charge")),
                                    "ampleno", s(x, "no").isEmpty() ? "-" : s(x, "no"), "optime", s(x, "time"), "cheque_name", s(x, "way")))),
                    "isEnd", all.stream().noneMatch(x -> ymd(s(x, "time")).compareTo(from) < 0));
        });
        S.on("POST", "{h}/order/{x}/create", r -> { // 4098 (reg, recharge) and 1 (reg, bId in the query)
            if (r.g(1).equals("reg")) {
                JsonObject b = anyReg(r.b("bId"));
                if (i(b, "order_status") == 2) throw bad("该挂号已支付");
                return order("reg", s(b, "id"), d(b, "cost"), s(b, "card"));
            }
            if (!r.g(1).equals("recharge")) throw none("无此业务：" + r.g(1));
            double a = dbl(r.b("amount"));
            if (a < 1 || a > 5000) throw bad("充值金额为1元到5000元");
            JsonObject ord = order("recharge", r.b("bId"), a, s(cardOfPat(r.b("patId")), "card"));
            ord.addProperty("pc", r.b("pc"));
            return ord;
        });
        S.on("POST", "{h}/order/clinic/createOrder", r -> {
            JsonObject[] cv = visit(r.q("index"));
            if (paid(cv[1])) throw bad("该缴费单已支付");
            return order("clinic", s(cv[1], "no"), amount(cv[1]), s(cv[0], "card"));
        });
        S.on("POST", "{h}/pay/{x}/sign", r -> { // 17 and 4102: the order's text for the payment app (whose stand-in never pays)
            JsonObject ord = orderOf(r.b("oId"));
            if (i(ord, "status") == 2) throw bad("订单已支付");
            return o("orderId", s(ord, "orderId"), "sign", "partner=\"hospital" + H + "\"&out_trade_no=\"" + s(ord, "orderId") + "\"&subject=\""
                    + s(ord, "business") + "\"&total_fee=\"" + s(ord, "amount") + "\"&channel=\"" + r.g(1) + "\"&sign_type=\"RSA\"");
        });
        S.on("POST", "{h}/order/{x}/update", r -> {
            JsonObject ord = r.b("oId").isEmpty() ? S.orders.values().stream().filter(x -> r.b("bId").equals(s(x, "bId"))).findFirst()
                    .orElseThrow(() -> none("无此订单")) : orderOf(r.b("oId"));
            if (i(ord, "status") == 2) throw bad("订单已支付");
            ord.addProperty("status", num(r.b("status")));
            if (i(ord, "status") != 2) return ord;
            if (s(ord, "business").equals("recharge")) {
                JsonObject c = card(s(ord, "card"), "");
                c.addProperty("balance", money(d(c, "balance") + d(ord, "amount")));
                list(c, "recharges").add(o("time", now(), "charge", d(ord, "amount"), "way", "支付宝", "no", s(ord, "orderId")));
            } else if (s(ord, "business").equals("reg")) anyReg(s(ord, "bId")).addProperty("order_status", 2);
            else setPaid(visit(s(ord, "bId"))[1], "支付宝");
            return ord;
        });
        S.on("POST", "{h}/pay/bankpay/url", r -> o("wapPayUrl", r.base + "bankpay/" + s(orderOf(r.q("oId")), "orderId") + ".html?bankCode=" + r.q("bankCode")));
        S.on("GET", "bankpay/{x}.html", r -> {
            JsonObject ord = orderOf(r.g(1));
            return page("银行卡支付", "<p>订单号：" + s(ord, "orderId") + "</p><p>金额：￥" + s(ord, "amount") + "</p><p>"
                    + (i(ord, "status") == 2 ? "订单已支付。" : "银行支付通道未开通，订单未支付。") + "</p>");
        });
        S.on("GET", "{h}/order/clinic/get", r -> {
            JsonObject ord = orderOf(r.q("oId")).deepCopy();
            ord.addProperty("cardType", "支付宝");
            return ord;
        });

        // news, banners, health encyclopedia, images
        S.on("GET", arc + "/media/{x}", r -> items(objs(column(r.g(1)), r.g(1)).map(a -> media(a, r.g(1), r))));
        S.on("GET", arc + "/media/{x}/{x}/content.html", r -> {
            JsonObject a = objs(column(r.g(1)), r.g(1)).filter(x -> r.g(2).equals(s(x, "id"))).findFirst().orElseThrow(() -> none("无此文章"));
            return page(s(a, "title"), "<p>" + s(a, "time") + "</p><p>" + esc(s(a, "content")) + "</p>");
        });
        S.on("GET", arc + "/archives/{x}", r -> seed.getAsJsonObject("media").keySet().stream().flatMap(k -> objs(seed.getAsJsonObject("media"), k)
                .filter(a -> r.g(1).equals(s(a, "id"))).map(a -> media(a, k, r))).findFirst().orElseThrow(() -> none("无此文章")));
        S.on("GET", arc + "/banner/homebanner", r -> items(objs(seed, "banners").map(b -> o("id", s(b, "id"), "title", s(b, "title"),
                "link", r.base + "archive/v1/hospitals/" + H + "/banner/" + s(b, "id") + "/content.html", "image", o("url", img(r, s(b, "id"))),
                "imageUrl", img(r, s(b, "id")), "url", img(r, s(b, "id"))))));
        S.on("GET", arc + "/banner/{x}/content.html", r -> {
            JsonObject b = objs(seed, "banners").filter(x -> r.g(1).equals(s(x, "id"))).findFirst().orElseThrow(() -> none("无此活动"));
            return page(s(b, "title"), "<p>" + esc(s(b, "content")) + "</p>");
        });
        S.on("GET", kb + "/boards", r -> items(objs(seed, "boards").map(this::board)));
        S.on("GET", kb + "/boards/{x}/list", r -> items(objs(boardOf(r.g(1)), "children").map(this::board)));
        S.on("GET", kb + "/boards/{x}/articles", r -> {
            JsonObject b = boardOf(r.g(1));
            if (b.has("children")) return o("categories", arr(objs(b, "children").map(this::board)), "items", new JsonArray());
            return items(objs(seed, "articles").filter(a -> r.g(1).equals(s(a, "boardId"))).map(a -> art(a, r)));
        });
        S.on("GET", kb + "/boards/{x}/articles/{x}", r -> {
            JsonObject a = art(artOf(r.g(2)), r);
            a.addProperty("content", s(artOf(r.g(2)), "content"));
            return a;
        });
        S.on("GET", kb + "/boards/{x}/articles/{x}/content.html", r -> {
            JsonObject a = artOf(r.g(2));
            return page(s(a, "title"), "<p>" + esc(s(a, "summary")) + "</p><p>" + esc(s(a, "content")) + "</p>");
        });
        S.on("GET", "diag/v1/hospitals/{h}/symptoms", r -> items(objs(seed, "symptoms").map(x -> o("id", s(x, "id"), "name", s(x, "name")))));
        S.on("GET", "diag/v3/hospitals/{h}/symptoms/{x}/departments", r -> items(strs(find(objs(seed, "symptoms").filter(x -> r.g(1).equals(s(x, "id"))),
                "无此症状").getAsJsonArray("deps")).map(id -> dep(depOf(id)))));
        S.on("GET", "expense/v1/{x}/list", r -> {
            String k = r.g(1).startsWith("drug") ? "drug" : "service", q = first(r, "drugName", "serviceName", "name");
            return items(rows(seed.getAsJsonObject("prices"), k).filter(a -> a.get(0).getAsString().contains(q))
                    .map(a -> o("name", a.get(0).getAsString(), "price", a.get(1).getAsDouble(), "unit", a.get(2).getAsString())));
        });
        S.on("GET", "consult/v1/hospitals/{h}/doctors/{x}/rooms", r -> items(S.rooms.stream().filter(x -> s(docOf(r.g(1)), "id").equals(s(x, "doctor")))));
        S.on("GET", "consult/v1/hospitals/{h}/my/rooms", r -> items(S.rooms.stream().filter(x -> s(r.me(), "phone").equals(s(x, "user")))));
        S.on("GET", "consult/v1/hospitals/{h}/doctors/{x}/getaroom/{x}", r -> {
            JsonObject d = docOf(r.g(1)), room = o("id", S.next(), "doctor", s(d, "id"), "user", s(r.me(), "phone"), "type", r.g(2), "created", now());
            room.addProperty("title", "咨询室" + s(room, "id") + "（" + s(d, "name") + "，" + s(r.me(), "nickname") + "）");
            S.rooms.add(room);
            return room;
        });
        S.on("GET", "img/{x}.png", r -> png(r.g(1), 0x909090 | (r.g(1).hashCode() & 0x6F6F6F)));
    }

    // ---- records

    JsonObject hosp() { return seed.getAsJsonObject("hospital"); }

    JsonObject user(JsonObject u) {
        return o("id", s(u, "id"), "phone", s(u, "phone"), "nickname", s(u, "nickname"), "userType", 1, "recCode", s(u, "recCode"));
    }

    static String img(HospitalServer.Req r, String name) { return r.base + "img/" + name + ".png"; }

    static int num(String v) { try { return (int) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return 0; } }

    static double dbl(String v) { try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return 0; } }

    static String ymd(String v) { String d = v.replaceAll("\\D", ""); return d.length() > 8 ? d.substring(0, 8) : d; }

    static String firstOf(JsonObject j, String... ks) { for (String k : ks) if (!s(j, k).isEmpty()) return s(j, k); return ""; }

    static Stream<String> strs(JsonArray a) { return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsString); }

    static Stream<JsonArray> rows(JsonObject j, String k) {
        return StreamSupport.stream(list(j, k).spliterator(), false).map(JsonElement::getAsJsonArray);
    }

    <T> T find(Stream<T> st, String msg) { return st.findFirst().orElseThrow(() -> none(msg)); }

    JsonObject docOf(String id) { return find(objs(seed, "doctors").filter(d -> id.equals(s(d, "id"))), "无此医生"); }

    JsonObject depOf(String id) { return find(objs(seed, "departments").filter(d -> id.equals(s(d, "id"))), "无此科室"); }

    JsonObject sectOf(String id) { return find(objs(seed, "sections").filter(d -> id.equals(s(d, "sectId"))), "无此科别"); }

    Stream<JsonObject> docsOf(JsonObject dep) { return objs(seed, "doctors").filter(d -> s(dep, "id").equals(s(d, "depId"))); }

    JsonObject doc(JsonObject d, HospitalServer.Req r) {
        String id = s(d, "id"), dn = s(depOf(s(d, "depId")), "name");
        boolean stored = r.user != null && list(r.user, "follows").contains(new JsonPrimitive(id));
        return o("id", id, "docId", id, "name", s(d, "name"), "title", s(d, "title"), "mediLevel", s(d, "title"), "image", img(r, id),
                "headPhoto", img(r, id), "goodAt", s(d, "goodAt"), "expert", i(d, "expert"), "isExpert", i(d, "expert"), "cost", d(d, "cost"),
                "depId", s(d, "depId"), "depName", dn, "hosId", H, "stored", stored, "department", o("id", s(d, "depId"), "deptId", s(d, "depId"), "name", dn));
    }

    JsonObject dep(JsonObject d) {
        JsonObject sc = sectOf(s(d, "sectId"));
        return o("id", s(d, "id"), "deptId", s(d, "id"), "name", s(d, "name"), "deptName", s(d, "name"), "sectId", s(sc, "sectId"),
                "sectName", s(sc, "sectName"), "sectSummary", s(sc, "sectSummary"), "cost", d(d, "cost"), "address", s(d, "address"), "description", s(d, "description"));
    }

    JsonObject sect(JsonObject sc) {
        return o("id", s(sc, "sectId"), "sectId", s(sc, "sectId"), "name", s(sc, "sectName"), "sectName", s(sc, "sectName"), "sectSummary", s(sc, "sectSummary"));
    }

    /** A doctor's or a department's shift on a day (shift 1 morning, 2 afternoon, 0 whole day), null when it has none. */
    JsonObject slot(JsonObject ow, LocalDate d, int shift) {
        int n = ow.getAsJsonArray("days").contains(new JsonPrimitive(d.getDayOfWeek().getValue())) ? i(ow, shift == 1 ? "am" : shift == 2 ? "pm" : "day") : 0;
        if (n == 0) return null;
        String id = s(ow, "id") + "_" + d.format(DateTimeFormatter.BASIC_ISO_DATE) + "_" + shift;
        int remain = n - (int) active(id).count(), st = remain > 0 ? 1 : 2;
        return o("id", id, "date", d.toString(), "day", WEEK[d.getDayOfWeek().getValue()], "shift", shift, "cost", d(ow, "cost"), "res_no", n,
                "remain", remain, "status", st, "state", st, "desc", remain > 0 ? "余" + remain : null);
    }

    JsonObject owner(String id) {
        return find(Stream.concat(objs(seed, "doctors"), objs(seed, "departments")).filter(d -> id.equals(s(d, "id"))), "无此排班");
    }

    JsonObject slotOf(String sid) {
        String[] p = sid.split("_");
        JsonObject sl = p.length == 3 ? slot(owner(p[0]), date(p[1]), num(p[2])) : null;
        if (sl == null) throw none("无此排班");
        return sl;
    }

    /** Shifts by day: today only, or the 7 days after today, days with a shift only (the app's tables date a row from its entries);
     *  n entries a day (2: morning, afternoon; 5: those, two empty, whole day). */
    JsonObject days(JsonObject ow, boolean today, int n) {
        JsonArray items = new JsonArray();
        for (int k = today ? 0 : 1; k <= (today ? 0 : 7); k++) {
            LocalDate d = LocalDate.now().plusDays(k);
            JsonArray day = new JsonArray();
            boolean any = false;
            for (int c = 0; c < n; c++) {
                JsonObject sl = c < 2 ? slot(ow, d, c + 1) : c == 4 ? slot(ow, d, 0) : null;
                any |= sl != null;
                day.add(sl == null ? JsonNull.INSTANCE : sl);
            }
            if (any) items.add(day);
        }
        return o("items", items);
    }

    Stream<JsonObject> active(String sid) { return S.bookings.stream().filter(b -> sid.equals(s(b, "sid")) && i(b, "status") == 1); }

    boolean taken(JsonObject sl, int n) { return active(s(sl, "id")).anyMatch(b -> i(b, "index") == n); }

    static String time(JsonObject sl, int n) { return (i(sl, "shift") == 2 ? LocalTime.of(14, 30) : LocalTime.of(8, 0)).plusMinutes(20L * (n - 1)).toString(); }

    Stream<JsonObject> mine(HospitalServer.Req r) {
        String ph = s(r.me(), "phone");
        List<JsonObject> l = S.bookings.stream().filter(b -> ph.equals(s(b, "user"))).collect(Collectors.toList());
        Collections.reverse(l);
        return l.stream();
    }

    JsonObject reg(HospitalServer.Req r, String id) { return find(mine(r).filter(b -> id.equals(s(b, "id"))), "无此预约记录"); }

    JsonObject anyReg(String id) { return find(S.bookings.stream().filter(b -> id.equals(s(b, "id"))), "无此挂号单"); }

    JsonObject store(HospitalServer.Req r, String k, JsonObject what, boolean add) {
        JsonArray a = list(r.me(), k);
        JsonPrimitive id = new JsonPrimitive(s(what, "id"));
        if (a.contains(id) == add) throw bad(add ? "已经关注过了" : "尚未关注");
        if (add) a.add(id); else a.remove(id);
        return o("id", id, "stored", add);
    }

    JsonObject pat(JsonObject p) {
        JsonObject c = S.cards.get(s(p, "hosPatCardNo"));
        String n = s(p, "patientName"), card = s(p, "hosPatCardNo");
        return o("patId", s(p, "patId"), "id", s(p, "patId"), "patientName", n, "name", n, "cardNo", s(p, "cardNo"), "idNum", s(p, "cardNo"),
                "phoneNo", s(p, "phoneNo"), "phone", s(p, "phoneNo"), "sex", s(p, "sex"), "hosPatCardNo", card, "card", card, "hosPatCardType", "0",
                "cardType", 0, "hosMedCard", "", "psvFlag", c != null && n.equals(s(c, "name")) ? "Y" : "N");
    }

    JsonObject patOf(JsonObject u, String id) { return find(objs(u, "patients").filter(p -> id.equals(s(p, "patId"))), "无此就诊人"); }

    JsonObject patAny(String id) { return find(S.users.values().stream().flatMap(u -> objs(u, "patients")).filter(p -> id.equals(s(p, "patId"))), "无此就诊人"); }

    JsonObject savePatient(HospitalServer.Req r, JsonObject p) {
        String name = first(r, "patientName", "name"), idc = first(r, "cardNo", "idNum", "idCard"),
                ph = first(r, "phoneNo", "phone"), card = first(r, "hosPatCardNo", "card");
        if (name.isEmpty()) throw bad("姓名不能为空");
        if (idc.isEmpty()) throw bad("身份证号不能为空");
        if (ph.isEmpty()) throw bad("手机号码不能为空");
        if (!card.isEmpty()) card(card, "");
        if (!p.has("patId")) {
            p.addProperty("patId", "p" + S.next());
            list(r.me(), "patients").add(p);
        }
        for (String[] kv : new String[][]{{"patientName", name}, {"cardNo", idc}, {"phoneNo", ph}, {"sex", r.b("sex")}, {"hosPatCardNo", card}})
            p.addProperty(kv[0], kv[1]);
        return pat(p);
    }

    JsonObject hs(JsonObject p, HospitalServer.Req r) {
        return o("patId", s(p, "patId"), "phone", s(p, "phone"), "patientName", s(p, "patientName"), "sex", s(p, "sex"),
                "zwbRptHisUrl", r.base + "pd/v1/hospitals/" + H + "/zwb/" + s(p, "patId") + ".html");
    }

    /** A hospital card; an unknown card, or a name that is not the card's, is refused. */
    JsonObject card(String no, String name) {
        JsonObject c = S.cards.get(no);
        if (c == null) throw none("就诊卡号不存在");
        if (!name.isEmpty() && !name.equals(s(c, "name"))) throw bad("姓名与就诊卡不符");
        return c;
    }

    JsonObject cardOfPat(String pid) {
        String c = s(patAny(pid), "hosPatCardNo");
        if (c.isEmpty()) throw bad("该就诊人未绑定就诊卡");
        return card(c, "");
    }

    static int age(JsonObject c) { return s(c, "birthDay").isEmpty() ? 0 : Period.between(date(s(c, "birthDay")), LocalDate.now()).getYears(); }

    static double total(JsonObject rc) { return money(rows(rc, "items").mapToDouble(a -> a.get(1).getAsDouble() * a.get(2).getAsDouble()).sum()); }

    static double amount(JsonObject v) { return money(objs(v, "recipes").mapToDouble(Routes::total).sum()); }

    static double stay(JsonObject st) { return money(rows(st, "items").mapToDouble(a -> a.get(1).getAsDouble()).sum()); }

    boolean paid(JsonObject v) { return "true".equals(s(v, "paid")); }

    static String payTime(JsonObject v) { return v.has("payTime") ? s(v, "payTime") : s(v, "time"); }

    static JsonObject child(JsonObject v, JsonObject rc) { return o("orderId", s(rc, "no"), "subject", s(rc, "subject"), "orderTime", s(v, "time"), "amount", total(rc), "items", arr(lines(rc))); }

    static Stream<JsonObject> lines(JsonObject rc) { return rows(rc, "items").map(a -> o("itemName", a.get(0).getAsString(), "quantity", a.get(1).getAsInt(),
            "itemCost", a.get(2).getAsDouble(), "itemTotal", money(a.get(1).getAsDouble() * a.get(2).getAsDouble()))); }

    JsonObject[] visit(String no) {
        return find(S.cards.values().stream().flatMap(c -> objs(c, "visits").map(v -> new JsonObject[]{c, v})).filter(a -> no.equals(s(a[1], "no"))), "无此缴费单");
    }

    JsonObject[] recipe(String no) {
        return find(S.cards.values().stream().flatMap(c -> objs(c, "visits").flatMap(v -> objs(v, "recipes").map(rc -> new JsonObject[]{c, v, rc})))
                .filter(a -> no.equals(s(a[2], "no"))), "无此处方");
    }

    void pay(JsonObject c, double amt) {
        if (d(c, "balance") < amt) throw bad("就诊卡余额不足");
        c.addProperty("balance", money(d(c, "balance") - amt));
    }

    void setPaid(JsonObject v, String way) {
        v.addProperty("paid", true);
        v.addProperty("payTime", now());
        v.addProperty("payNo", "P" + S.next());
        v.addProperty("payWay", way);
    }

    JsonObject order(String biz, String bId, double amount, String card) {
        String id = S.next();
        JsonObject ord = o("orderId", Long.parseLong(id), "business", biz, "bId", bId, "amount", money(amount), "card", card, "status", 0, "created", now());
        S.orders.put(id, ord);
        return ord;
    }

    JsonObject orderOf(String id) { JsonObject o = S.orders.get(id); if (o == null) throw none("无此订单"); return o; }

    JsonObject preg(JsonObject u) {
        JsonObject p = u.has("pregnancy") ? u.getAsJsonObject("pregnancy").deepCopy() : o("remind", 0);
        if (!p.has("lmp")) {
            p.addProperty("description", "<p>请先设置末次月经日期，系统将为您计算孕周和预产期。</p>");
            return p;
        }
        long dd = Duration.between(date(s(p, "lmp")).atStartOfDay(), LocalDate.now().atStartOfDay()).toDays(),
                left = Duration.between(LocalDate.now().atStartOfDay(), date(s(p, "expect")).atStartOfDay()).toDays(), w = dd / 7;
        p.addProperty("week", w);
        p.addProperty("description", "<p>您已怀孕 " + w + " 周 " + dd % 7 + " 天。</p><p>预产期：" + s(p, "expect") + "，距预产期还有 " + left + " 天。</p>"
                + (w < 13 ? "<p>孕早期：请每日补充叶酸，按时建档产检。</p>" : w < 28 ? "<p>孕中期：请按时做唐氏筛查和排畸B超。</p>" : "<p>孕晚期：请注意胎动，每两周产检一次。</p>"));
        return p;
    }

    JsonObject survey(String id) {
        JsonObject t = seed.getAsJsonObject("surveys");
        if (!t.has(id)) throw none("无此问卷");
        return t.getAsJsonObject(id);
    }

    JsonObject column(String name) {
        if (!seed.getAsJsonObject("media").has(name)) throw none("无此栏目");
        return seed.getAsJsonObject("media");
    }

    JsonObject media(JsonObject a, String col, HospitalServer.Req r) {
        return o("id", s(a, "id"), "title", s(a, "title"), "summary", s(a, "content"), "content", s(a, "content"), "imageUrl", img(r, s(a, "id")),
                "createdTime", s(a, "time"), "url", r.base + "archive/v1/hospitals/" + H + "/media/" + col + "/" + s(a, "id") + "/content.html");
    }

    JsonObject board(JsonObject b) { return o("id", s(b, "id"), "name", s(b, "name"), "hasChildren", b.has("children")); }

    JsonObject boardOf(String id) {
        return find(objs(seed, "boards").flatMap(b -> Stream.concat(Stream.of(b), objs(b, "children"))).filter(b -> id.equals(s(b, "id"))), "无此栏目");
    }

    JsonObject artOf(String id) { return find(objs(seed, "articles").filter(a -> id.equals(s(a, "id"))), "无此文章"); }

    JsonObject art(JsonObject a, HospitalServer.Req r) {
        String id = s(a, "id"), bid = s(a, "boardId");
        return o("id", id, "title", s(a, "title"), "name", s(a, "title"), "summary", s(a, "summary"), "boardId", bid,
                "board", o("id", bid, "name", s(boardOf(bid), "name")), "createdTime", s(a, "time"),
                "stored", r.user != null && list(r.user, "stores").contains(new JsonPrimitive(id)),
                "url", r.base + "kb/v1/hospitals/" + H + "/boards/" + bid + "/articles/" + id + "/content.html");
    }
}
