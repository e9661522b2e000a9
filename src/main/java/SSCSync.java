/**
 * Sends the player's highlighted row to the score service: verifies the name and the password,
 * keeps them in the row, sends the row, marks it sent and saves the table.
 */
final class SSCSync extends Thread {

    private ScoreCanvas table;

    SSCSync(ScoreCanvas table) {
        this.table = table;
    }

    public void run() {
        ScoreCanvas.setStateOf(table, 3);
        table.refresh();
        String name = ScoreCanvas.getInputBuffer(table).toString();
        String password = ScoreCanvas.getSecondBuffer(table).toString();
        int valid = ScoreCanvas.validateRemote(table, name, password);
        if (valid == -1) {
            ScoreCanvas.setStateOf(table, 6);
        } else if (valid == 1) {
            ScoreCanvas.setStateOf(table, 7);
        } else {
            ScoreCanvas.getNames(table)[table.aktZaznam][table.aktRiadok] = name;
            ScoreCanvas.getTags(table)[table.aktZaznam][table.aktRiadok] = password;
            ScoreCanvas.setStateOf(table, 5);
            table.refresh();
            if (ScoreCanvas.submitRowFor(table, table.aktRiadok) == 0) {
                ScoreCanvas.getFlags(table)[table.aktZaznam][table.aktRiadok] = true;
                table.saveRecords();
                ScoreCanvas.setStateOf(table, 2);
            } else {
                ScoreCanvas.setStateOf(table, 6);
            }
        }
        table.refresh();
    }
}
