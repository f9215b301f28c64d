/*
 * Static lookup of UI texts by key, shared by every screen and action in the program. The texts
 * array holds keys and texts in alternating slots. The static initializer copies each pair into a
 * Hashtable once, when the class is first used, so every later get is a single hash lookup. Keys
 * are case-sensitive and must match exactly, so "OK" and "ok" are different keys. Some texts carry
 * leading or trailing spaces because callers join them with names or numbers.
 */
import java.util.Hashtable;

/**
 * The one table of UI texts, looked up by key. An unknown key gives null.
 */
public final class StringResources {
    /**
     * Filled only by the static block below; afterwards get only reads it, and because the table
     * is private, no caller can add or change entries.
     */
    private static final Hashtable table = new Hashtable();

    // Key and text in turn.
    private static final String[] texts = {
        "OK", "OK", "yes", "Có", "no", "Không", "cancel", "Hủy", "close", "Đóng", "select", "Chọn",
        "menu", "Menu", "exit", "Thoát", "delete", "Xóa", "update", "Cập nhật", "option", "Tùy chọn",
        "chat", "Chat", "message", "Tin nhắn", "sendMessage", "Gửi tin nhắn", "viewMessage", "Xem tin nhắn",
        "emotion", "Biểu cảm", "info", "Thông tin", "profile", "Hồ sơ", "opponentProfile", "Thông tin đối thủ",
        "self", "Cá nhân", "game", "Trò chơi", "moreGames", "Thêm trò chơi", "event", "Sự kiện",
        "recharge", "Nạp tiền", "shop", "Cửa hàng", "setting", "Cài đặt", "ranking", "Xếp hạng",
        "topRichest", "Top đại gia", "topStrongest", "Top cao thủ", "otherFunction", "Chức năng khác",
        "Gioithieu", "Giới thiệu", "legal", "Điều khoản", "gopy", "Góp ý",
        "introText", "Cổng trò chơi trực tuyến: Tiến lên, Phỏm, Bài cào, Xì dách, Caro, Cờ tướng, Cờ vua và Xếp hình. Chơi cùng bạn bè mọi lúc mọi nơi.",
        "legal_text", "Khi dùng dịch vụ, bạn đồng ý tuân thủ các quy định của cổng trò chơi. Tiền trong trò chơi không có giá trị quy đổi ra tiền thật.",
        "tienLen", "Tiến lên", "phom", "Phỏm", "baicao", "Bài cào", "xizach", "Xì dách", "caro", "Caro",
        "coTuong", "Cờ tướng", "covua", "Cờ vua", "tetris", "Xếp hình",
        "lobby", "Sảnh ", "room", "Phòng ", "join", "Vào", "joinBoard", "Đang vào bàn...",
        "cannotJoinBoard", "Không vào được bàn", "autoJoin", "Tự động vào bàn", "waitingList", "Danh sách chờ",
        "friend", "Bạn bè", "friendlist", "Danh sách bạn", "addFriend", "Kết bạn", "addWait", "Đã gửi lời mời kết bạn tới ",
        "invite", "Mời", "invitePlayer", "Mời người chơi", "updateList", "Cập nhật danh sách", "kick", "Đuổi",
        "nick", "Tên:", "fullName", "Họ tên:", "money", "Tiền:", "level", "Cấp:", "won", "Thắng:", "lose", "Thua:",
        "giveup", "Bỏ cuộc:", "free", "Miễn phí", "win", "Win", "moneySign", "$",
        "loading", "Nạp", "logging", "Đang đăng nhập...", "connecting", "Đang kết nối...", "pleaseWait", "Xin chờ...",
        "gettingList", "Đang tải danh sách...", "gettingBoardList", "Đang tải danh sách bàn...",
        "gettingRoomList", "Đang tải danh sách phòng...",
        "pw", "Mật khẩu bàn", "setPass", "Đặt mật khẩu", "setPassed", "Đã đặt mật khẩu",
        "typeOldPass", "Nhập mật khẩu cũ", "typeNewPass", "Nhập mật khẩu mới", "retypeNewPass", "Nhập lại mật khẩu mới",
        "typeWrongPass", "Sai mật khẩu", "passCanNotBlank", "Mật khẩu không được để trống",
        "cannotRegister", "Không đăng ký được", "registerSuccess", "Đăng ký thành công",
        "transferMoney", "Chuyển tiền", "nickToTransfer", "Chuyển tiền cho", "amountMoney", "Số tiền",
        "chargeMoneySuccess", "Nạp tiền thành công", "wantChargeMoney", "Bạn không đủ tiền. Bạn có muốn nạp tiền không?",
        "notEnoughMoney", "Không đủ tiền",
        "ready", "Sẵn sàng", "noReady", "Hủy sẵn sàng", "readyed", " đã sẵn sàng", "readyWait", "Đang chờ sẵn sàng...",
        "start", "Bắt đầu", "StartWait", "Đang bắt đầu...", "continuee", "Tiếp tục",
        "exitBoard", "Đang rời bàn...", "waitExitBoard", "Đang rời bàn, xin chờ...", "doYouWantExit", "Bạn có muốn thoát không?",
        "ifLeaveLose", "Nếu rời bàn bạn sẽ bị xử thua. Bạn có muốn rời bàn?", "exitHorizontal", "Thoát ngang",
        "youAreKicked", "Bạn đã bị đuổi khỏi bàn", "boardPlayingNoReady", "Bàn đang chơi, chưa thể sẵn sàng", "cantYouReady", "Bạn chưa thể sẵn sàng",
        "youCantReadyLessMoney", "Bạn không đủ tiền để sẵn sàng", "youCantStartLessMoney", "Bạn không đủ tiền để bắt đầu",
        "money5", "Bạn cần ít nhất 5 lần tiền cược để bắt đầu",
        "cuoc", "Cược: ", "setMoney", "Đặt cược", "numTienCuoc", "Nhập số tiền cược", "koDuTienCuoc", "Không đủ tiền cược",
        "banChiCo", "Bàn chỉ có ", "setMaxMoney", ", hãy đặt mức cược nhỏ hơn", "goad", "Tố lần ",
        "setNumPlayers", "Số người chơi", "solo", "2 người", "player_3", "3 người", "player_4", "4 người",
        "setInterval", "Thời gian lượt", "setFaster", "Nhanh", "setNormal", "Bình thường", "setSlower", "Chậm",
        "zoom", "Phóng to",
        "youWin", "Bạn thắng", "youLose", "Bạn thua", "gameDraw", "Hòa", "youWinTimeOut", "Đối thủ hết giờ, bạn thắng",
        "youLoseTimeOut", "Hết giờ, bạn thua", "forceFinish", "Kết thúc sớm", "oppWantDraw", "Đối thủ xin hòa. Đồng ý không?",
        "oppNotAgree", "Đối thủ không đồng ý", "pleaseDraw", "Xin hòa", "pleaseLose", "Xin thua",
        "fire", "Đánh", "skip", "Bỏ lượt", "sskip", "Bỏ", "doYouWantSkip", "Bạn có muốn bỏ lượt không?",
        "firstFire", " đánh trước", "youFirstFire", "Bạn đi trước", "enemyFirstFire", "Đối thủ đi trước",
        "youMustFire3Bich", "Bạn phải đánh 3 bích", "notSameOrSmaller", "Bài không cùng loại hoặc nhỏ hơn",
        "sapBaiXong", "Xếp bài xong", "leftArrowSign", "<", "rightArrowSign", ">",
        "eat", "Ăn", "get", "Bốc", "haPhom", "Hạ phỏm", "notPhom", "Không phải phỏm", "notSamePhom", "Không cùng phỏm",
        "ifFireBreakPhom", "Đánh quân này sẽ vỡ phỏm", "canYouOnceOnly", "Bạn chỉ được làm một lần",
        "yetSellectCard", "Bạn chưa chọn bài", "youSelect", "Bạn đã chọn đủ bài", "waitToCurrent", "Chưa đến lượt bạn",
        "chieuTuong", "Chiếu tướng!", "cannotMove", "Không đi được", "thisWayNoGo", "Không được đi nước này"
    };

    static {
        // Steps by two: each even index is a key, and the odd index after it is that key's text.
        // For example, i = 0 maps key "OK" to texts[1], and i = 2 maps key "yes" to texts[3]. The
        // array length must stay even; with an odd length, texts[i + 1] on the last step throws
        // ArrayIndexOutOfBoundsException and class initialization fails.
        for (int i = 0; i < texts.length; i += 2) {
            // A key listed twice keeps its later text, because Hashtable.put replaces the earlier
            // value without any warning.
            table.put(texts[i], texts[i + 1]);
        }
    }

    /**
     * Returns null for an unknown key, and a caller that concatenates that result gets the text
     * "null", as ShopAvatarItem would if "moneySign" were missing. get(null) throws
     * NullPointerException, because Hashtable does not accept null keys.
     */
    public static String get(String key) {
        return (String) table.get(key);
    }
}
