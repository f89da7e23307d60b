/*
 * Draws a random tarot card when the button is pressed and shows its text in a dialog. A click
 * records the clicked view's id in pendingViewId and calls startShuffle. On the main thread,
 * startShuffle checks that id, shows a loading state and waits two seconds. It then rebuilds the
 * card list on a background thread and returns to the main thread to shuffle it and display the
 * first entry. pendingViewId is shared between the click handler and the posted work, and -1 marks
 * that no click is pending.
 */
package com.bz.ziti.diy.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bz.ziti.diy.base.BaseFragment;
import com.eydiesa.ltignri.etdd.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tab4Fragment extends BaseFragment {
    @BindView(R.id.fl_feed)
    FrameLayout fl;
    /**
     * Button that starts a draw; its view also supplies the main-thread queue that startShuffle
     * posts to and delays on.
     */
    @BindView(R.id.xp_btn)
    QMUIAlphaImageButton xp_btn;

    /**
     * Rebuilt by loadTarotCards on each draw, on a worker thread under the fragment's lock; each
     * entry is a card name, a newline, then its description.
     */
    private List<String> tarotCards;
    /**
     * Id of the view whose click is waiting to be handled, or -1 when none; only its difference
     * from -1 is ever checked.
     */
    private int pendingViewId = -1;
    @Override
    protected void initListeners() {
        xp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingViewId = v.getId(); // 记录被点击控件的 id
                startShuffle();
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab4;
    }

    @Override
    protected void startShuffle() {
        // Posting defers the check until the click callback has returned, and keeps every read and
        // reset of pendingViewId on the main thread.
        xp_btn.post(new Runnable() {
            @Override
            public void run() {
                // Runs the draw only when a click set the id; a call to startShuffle without one
                // just resets it.
                if (pendingViewId != -1) {
                    showLoading("洗牌中");
                    // The loading state stays up for the fixed 2000 ms before the worker thread
                    // even starts.
                    xp_btn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The list is built on a new thread so the main thread is not blocked;
                            // the result comes back through runOnUiThread because hideLoading and
                            // the dialog touch views.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs off the UI thread and replaces tarotCards with a new
                                    // list on each draw. The lock keeps a second draw's thread
                                    // from filling the list at the same time; this draw keeps its
                                    // own list.
                                    final List<String> cards;
                                    synchronized (Tab4Fragment.this) {
                                        loadTarotCards();
                                        cards = tarotCards;
                                    }
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            // Shuffling the captured list in place and then taking
                                            // index 0 picks one card at random; loadTarotCards
                                            // adds 16 entries, so get(0) always has a value.
                                            Collections.shuffle(cards);
                                            final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(mContext);
                                            // The message shows the whole entry, so the card name
                                            // appears as the first line, followed by its
                                            // description.
                                            builder.setMessage(cards.get(0));
                                            builder.addAction("确定", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.show();
                                        }

                                    });
                                }
                            }).start();
                        }
                    }, 2000);

                }

                // Cleared as soon as the delayed work is scheduled, not when the dialog appears,
                // so this runnable consumes one click. A click during the two-second wait sets the
                // id again and queues another draw with its own loading state.
                pendingViewId = -1; // 处理完成后重置
            }
        });

    }

    /**
     * Replaces tarotCards with a fresh list of 16 fixed entries in a set order. Its one caller
     * here holds the fragment's lock, and the order is randomized only later by the shuffle in
     * startShuffle.
     */
    private void loadTarotCards() {
        tarotCards = new ArrayList<>();
        tarotCards.add("命运之轮\n" +
                "命运之轮是塔罗牌中的第十张牌，代表着命运的起伏和变化。这张牌描绘了一个不断旋转的轮子，象征着生活的无常和不可预测性。正位时，它意味着好运、机遇和命运的转变；而逆位时，则可能表示命运的波折、挑战或失去机会。这张牌提醒人们，尽管命运不可预测，但我们可以从中学习和成长，以更好地应对生活中的各种挑战。");
        tarotCards.add("教皇\n" +
                "教皇牌是塔罗牌中的第五张牌，也被称为“Hierophant”或“Pope”。这张牌象征着权威、传统和教诲。在正位时，教皇牌代表温柔、博爱、受人信赖和受重视。它也可能意味着工作出色、贡献突出，以及有贵人相助。然而，在逆位时，这张牌可能暗示冷漠、孤立无援和成功无望。它也可能表示对伴侣关心过度或姻缘淡薄。总体来说，教皇牌涉及到权威、传统和人际关系等多个方面。");
        tarotCards.add("女祭司\n" +
                "女祭司，又称女教皇，是塔罗牌中的一张牌。这张牌代表智能、知性、优秀的判断力和洞察力。正位时，女祭司象征着独立自主、意志坚强、擅长精神方面的研究，以及柏拉图式的恋爱。而逆位时，她则可能代表无知、冲动、缺乏理解力等。此外，女祭司也象征着女性的直觉力和知识的权威，以及一种隐匿的影响和神秘的智慧。");
        tarotCards.add("托特塔罗牌\n" +
                "托特塔罗牌是众多塔罗牌中的一种。韦特塔罗牌是由阿瑟·爱德华·伟特和帕梅拉·寇门·史密斯共同创作的，它对后世产生了深远的影响，并拥有最大的发行量。韦特塔罗牌的版本众多，例如莱德韦特塔罗牌、普及韦特塔罗和亮彩韦特等。对于新手来说，百年伟特和普及韦特塔罗牌是非常合适的选择。");
        tarotCards.add("塔\n" +
                "塔罗牌中的“塔”通常指的是“花影塔罗牌”。这种塔罗牌由艺术家Stephanie Pui-Mun Law绘制，以其华丽的水彩风格和独特的流畅而详细的画风受到广泛喜爱。它以韦特塔罗为蓝本，因此牌阵和解法与韦特塔罗牌相似，但也有其独特之处。尽管其颜值高，被公认为颜值较高的一副，但不太适合新手使用。对于熟悉韦特塔罗牌的人来说，花影塔罗牌提供了更深入的解读和体验。");
        tarotCards.add("战车\n" +
                "战车是塔罗牌中的第七张牌，象征着活泼、有野心和握有指挥权。正位时，它代表出发、前进必胜、速战速决和战果辉煌。这表示一个人在面对挑战时，具有开拓精神和击败对手的决心。而在逆位时，它可能暗示怯懦、受挫折和丧失斗志。这可能意味着一个人在面对困难时，可能会因为急性子导致失败，或者对爱情采取逃避态度。");
        tarotCards.add("王后\n" +
                "王后，也称为皇后或女皇，在塔罗牌中代表丰富和繁荣。正位时，她象征着感情丰富、信仰坚定、生活优雅和财运佳。她是一位有魅力的女性，拥有充实的爱和有结果的恋情。此外，她还可能代表怀孕和公众人物。然而，当王后牌逆位时，其意义则转变为平庸、迷惑和内心动摇。这可能暗示着不思进取、自负、虚荣和不良的男女关系，甚至可能导致不孕或流产。");
        tarotCards.add("倒吊人\n" +
                        "倒吊人，也被称为倒吊者或吊人，是塔罗牌中的第十二张牌。这张牌在塔罗牌中具有特殊的象征意义，它通常代表牺牲、转变和接受限制。倒吊人的形象描绘了一个人被吊起，头下脚上，这暗示着一种逆境或困境，但同时也可能是一种必要的转变或觉醒。这张牌鼓励人们放下固有的观念和方式，接受新的视角和可能性，从而更好地适应不断变化的环境。");
        tarotCards.add("太阳\n" +
                "太阳是塔罗牌中的第19张牌，代表着光明、温暖和活力。这张牌象征着积极、乐观和创造力，它通常与成功、繁荣和幸福联系在一起。太阳牌也暗示着自我实现和自我表达，它鼓励人们追求自己的梦想和目标。在逆位时，太阳牌可能表示过度自信、自恋或盲目乐观，也可能暗示缺乏方向或目标。总体来说，太阳牌是一张充满正能量和希望的牌，它提醒人们珍惜生命中的每一刻，追求真正的自我。");
        tarotCards.add("恋人\n" +
                "恋人牌是塔罗牌中的第六张牌，代表着敏感、前途光明、有志同道合的朋友、与人合作、对未来的抉择、决定未来命运的时机、浪漫的爱情、有爱情出现的预感。逆位时，它可能意味着幼稚、退休、孤独、有阻力、眼花缭乱、血气方刚、对结果失望、充满戒心、逃避爱情、恋情短暂、分手、多情。");
        tarotCards.add("魔术师\n" +
                "魔术师是塔罗牌中的一张牌，代表“创造”。在正位时，它意味着成功、果断、好的开端、计划完美、发展空间大、智力非凡、思维活跃、想象力丰富、拥有默契的伴侣和出现新恋人。而在逆位时，它则预示失败、态度消极、做事匆忙、优柔寡断、才能平庸、缺乏技术、没有判断力、没有创造力、爱情没有进展和需要注意伴侣的行为。");
        tarotCards.add("月亮\n" +
                "月亮是塔罗牌中的第18张牌，代表着神秘、变化和不确定性。这张牌通常与直觉、梦境和潜意识有关，也可能暗示着欺骗、迷惑或恐惧。在多种情境下，月亮牌可以表示一种内在的冲突或矛盾，也可能预示即将到来的变化或转折。与其他牌相比，月亮更多地涉及到情感和心理层面，提醒人们要更加警觉和敏感，以应对生活中的不可预测因素。");
        tarotCards.add("死神\n" +
                "死神是塔罗牌中的一张牌，也被称为死亡。在塔罗牌中，它位于第13个位置，代表着结束、变革和重生。这张牌通常被视为一个警示，提醒人们面对生活中的不可避免的改变和结束。它也可能表示一个机会，一个重新评估生活方向和目标的时刻。与其他牌相比，死神具有一种不可逆转的能量，它强调了变化和无常是生活的一部分，人们应该以开放和接受的态度来面对它们。");
        tarotCards.add("天空天体塔罗\n" +
                "天空天体塔罗是一种特殊的塔罗牌，价格大约为150元，特别受到喜欢蓝色和意境深远的人的喜爱。这种塔罗牌与常见的“天空塔罗”有所不同，可能具有更复杂或独特的图案和意义。由于价格和设计上的差异，它可能被视为一种高端或收藏版的塔罗牌。对于那些对塔罗牌有深入了解或对天文学有兴趣的人来说，这种塔罗牌可能具有更高的吸引力和价值。总体而言，天空天体塔罗是一种融合了艺术和神秘学的复杂产品。");
        tarotCards.add("皇帝\n" +
                "皇帝塔罗牌代表坚强的意志、成绩突出、果断和专制。正位时，它象征着有领袖风范、值得信赖、物质条件优越，以及嫁妆丰厚。然而，逆位时则可能表示意志薄弱、幼稚、武断和固执。此外，皇帝牌也与发挥领导力、智慧、支配、坚定不变的心、工作、健康、强壮的身体和娱乐有关。其关键词为父亲、权力、秩序和统治。");
        tarotCards.add("隐士\n" +
                "隐士，又称隐者，是塔罗牌中的第九张牌。这张牌在正位置时，代表恋爱中的不灭的爱、工作上的脚踏实地、对自身健康的关心、享受个人生活、贤明果决、等待机会就会成功。而在逆位置时，它则意味着恋爱中的不被破解的寂寞、工作上的注意力不集中、健康上的慢性病、找回被遗忘的自己、不够沉着、错失良机。");
    }
}
