/*
 * Drives the screens reached from the Mine tab through the real UI. Each test logs in as a parent
 * or a teacher, opens the Mine tab with openMine, clicks an entry and waits for the expected
 * fragment to be on top. Lists fill asynchronously, so every list check first waits until the
 * adapter holds the expected number of rows, and only then reads rows, which row() also waits to
 * be laid out. pickSchool is shared by both add-student tests and returns to the add-student
 * screen with the chosen school shown.
 */
package com.yc.boardclient.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yc.boardclient.R;
import com.yc.boardclient.model.role.Student;
import com.yc.boardclient.views.base.MainFragment;
import com.yc.boardclient.views.mine.AddStudentFragment;
import com.yc.boardclient.views.mine.ContactDetailFragment;
import com.yc.boardclient.views.mine.ContactListFragment;
import com.yc.boardclient.views.mine.MessageListFragment;
import com.yc.boardclient.views.mine.MyStudentsFragment;
import com.yc.boardclient.views.mine.SearchSchoolFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Issue 6: the screens the Mine tab opens: notices, the address book, adding a student. */
public class MineScreensTest extends MineBase {

    @Test
    public void notices() {
        loginAs(PARENT);
        openMine();
        mineClick(R.id.tv_message);
        waitForTop(MessageListFragment.class);
        // The count must reach 3 before any row is read, because right after the screen opens the
        // list can still be empty.
        waitFor("notices", () -> adapter(R.id.rv_message).getData().size() == 3);
        assertEquals("未读消息(2)", text(R.id.tv_unread_message));
        assertEquals("国庆放假安排\n2024-09-25 15:00:00\n", texts(row(R.id.rv_message, 0)));
        // Opening a notice marks it read: the unread counter drops from 2 to 1, and the first
        // row's title turns gray_666666.
        assertClick(row(R.id.rv_message, 0));
        // The detail is a DialogFragment in the top fragment's child manager under the tag
        // message_detail, so it is found there and not through dialog().
        DialogFragment dialog = (DialogFragment) top().getChildFragmentManager().findFragmentByTag("message_detail");
        assertEquals("国庆放假安排\n2024-09-25 15:00:00\n10月1日至7日放假，8日正常上课。\n", texts(dialog.getView()));
        assertEquals("未读消息(1)", text(R.id.tv_unread_message));
        assertEquals(ContextCompat.getColor(activity, R.color.gray_666666),
                ((TextView) row(R.id.rv_message, 0).findViewById(R.id.tv_message_title)).getCurrentTextColor());
        assertClick(dialog.getView().findViewById(R.id.iv_exit));
        // The server keeps it read: the list opened again counts one unread.
        activity.onBackPressed();
        // idle lets the back navigation finish before the Mine entry is clicked again.
        idle();
        mineClick(R.id.tv_message);
        waitForTop(MessageListFragment.class);
        waitFor("notices again", () -> adapter(R.id.rv_message).getData().size() == 3);
        assertEquals("未读消息(1)", text(R.id.tv_unread_message));
    }

    @Test
    public void addressBook() {
        loginAs(TEACHER);
        openMine();
        mineClick(R.id.tv_contacts);
        waitForTop(ContactListFragment.class);
        // The five rows mix schools and classes: row 0 is a school heading that shows only its
        // name, and row 1 is a class that opens its contacts.
        waitFor("schools and classes", () -> adapter(R.id.rv_contact).getData().size() == 5);
        assertEquals("阳光实验小学\n", texts(row(R.id.rv_contact, 0)));
        assertClick(row(R.id.rv_contact, 1));
        waitForTop(ContactDetailFragment.class);
        // Both header labels are checked as one joined string, so the separator may sit in either
        // label.
        assertEquals("阳光实验小学>  一年级(1)班", text(R.id.tv_school_name) + text(R.id.tv_class_name));
        waitFor("contacts", () -> adapter(R.id.rv_contact_detail).getData().size() == 2);
        EditText search = view(R.id.et_search);
        // A search with an empty box is refused with a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("请输入名称或关键字搜索");
        type(R.id.et_search, "李女士");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search", () -> adapter(R.id.rv_contact_detail).getData().size() == 1);
        assertEquals("李女士（李小明家长）\n13800000002\n", texts(row(R.id.rv_contact_detail, 0)));
        // Clearing the box brings both contacts back with no search action, so the list follows
        // text changes.
        type(R.id.et_search, "");
        waitFor("all again", () -> adapter(R.id.rv_contact_detail).getData().size() == 2);
        assertClick(row(R.id.rv_contact_detail, 0).findViewById(R.id.iv_call_phone));
        // The phone button starts a dial intent, not a call, and for the first contact the number
        // is STUDENT.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:" + STUDENT, dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void addStudent() {
        loginAs(PARENT);
        openMine();
        mineClick(R.id.tv_add_student);
        waitForTop(AddStudentFragment.class);
        // The keyword 明德 must narrow the school list to 明德中学 before the student fields are filled.
        pickSchool("明德", "明德中学");
        type(R.id.et_student_name, "周杰");
        type(R.id.et_student_num, "M2024002");
        click(R.id.tv_save);
        waitForTop(MainFragment.class);
        // The screen tells its listener 200 ms after it closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The toast is read only after the 200 ms delay has run on the main looper.
        assertEquals("添加学生成功", toast());
        mineClick(R.id.tv_my_students);
        waitForTop(MyStudentsFragment.class);
        // The parent starts with one student, so there are two rows after saving, and the new
        // student is at index 1.
        waitFor("students", () -> adapter(R.id.rv_students).getData().size() == 2);
        assertEquals("周杰", ((Student) adapter(R.id.rv_students).getData().get(1)).studentName);
    }

    @Test
    public void addStudentChecksAndRefusals() {
        loginAs(PARENT);
        openMine();
        mineClick(R.id.tv_add_student);
        waitForTop(AddStudentFragment.class);
        click(R.id.tv_save);
        // Saving with nothing filled is refused for the school first, so the school check comes
        // before the name and number checks.
        waitForToast("请选择学校");
        pickSchool("阳光", "阳光实验小学");
        // Each case gives name, number and the expected toast, in order: empty name, missing
        // number, a pair not found at the chosen school, and 李小明 S2024001, the student this parent
        // already has.
        String[][] cases = {{"", "", "请输入学生姓名"}, {"周杰", "", "请输入学生学号"},
                {"周杰", "M2024002", "未找到学生周杰(M2024002)，请核对学校、姓名和学号"}, {"李小明", "S2024001", "该学生已添加"}};
        for (String[] c : cases) {
            type(R.id.et_student_name, c[0]);
            type(R.id.et_student_num, c[1]);
            click(R.id.tv_save);
            waitForToast(c[2]);
        }
        // After every refusal the add-student screen is still on top.
        waitForTop(AddStudentFragment.class);
    }

    /** On the add-student screen: picks the school found by the keyword (an empty keyword is refused). */
    private void pickSchool(String keyword, String name) {
        click(R.id.tv_school_name);
        waitForTop(SearchSchoolFragment.class);
        // The school list opens with two schools, and the keyword must leave exactly one, so row 0
        // is the wanted school.
        waitFor("schools", () -> adapter(R.id.rv_school).getData().size() == 2);
        EditText search = view(R.id.et_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("请输入名称或关键字搜索");
        type(R.id.et_search, keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search", () -> adapter(R.id.rv_school).getData().size() == 1);
        assertClick(row(R.id.rv_school, 0));
        waitForTop(AddStudentFragment.class);
        assertEquals(name, text(R.id.tv_school_name));
    }
}
