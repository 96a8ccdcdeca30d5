package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/** An article: id, and its board as a "board" object with an id or as a flat "boardId". */
public class ArticleData
{
    public static class Board
    {
        private String id;

        public String getId() { return id; }
    }

    private String id, boardId;

    private Board board;

    public ArticleData(JSONObject json)
    {
        id = JsonUtils.getStr(json, "id");
        // The flat boardId and the nested board are read separately and neither falls back to the
        // other. A caller wanting the board id may need to check both.
        boardId = JsonUtils.getStr(json, "boardId");
        JSONObject b = JsonUtils.getJson(json, "board");
        if (b != null)
        {
            // Any "board" object makes a Board, even one with no id, so a non-null board can still
            // carry a null id.
            board = new Board();
            board.id = JsonUtils.getStr(b, "id");
        }
    }

    public String getId() { return id; }
    public String getBoardId() { return boardId; }
    /** null when the article has no "board" object. */
    public Board getBoard() { return board; }
}
